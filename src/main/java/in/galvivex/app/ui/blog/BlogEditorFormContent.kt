/*
 * Renders an SEO editing panel: a tinted preview card showing the current meta title and
 * description, then text fields for the title, description and canonical URL. Each field shows a
 * value read from the shared form state and sends every edit to a matching view-model callback.
 * The view model must write that edit back into the state for the typed text to appear. The
 * preview card reads the same values, so it changes along with the fields.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Pairs the view model that receives edits with the State it publishes; callers invoke an instance
 * like a composable function.
 */
internal class BlogEditorFormContent(
    private val viewModel: BlogEditorViewModel,
    private val formState: State<BlogEditorFormState>,
) {
    // Content of the SEO section shown inside AnimatedVisibility.
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Preview card: reading formState.value during composition subscribes this content to
            // state changes, so the preview redraws as the fields below are edited.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
                border = BorderStroke(
                    1.dp,
                    MaterialTheme.colorScheme.outlineVariant,
                ),
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(
                        text = formState.value.seoTitle,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = formState.value.seoDescription,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            OutlinedTextField(
                value = formState.value.seoTitle,
                onValueChange = viewModel::onSeoTitleChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Meta Title") },
                placeholder = { Text("Enter SEO title...") },
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
            )
            // Unlike the title field, the description may wrap and grow to three lines before it
            // scrolls.
            OutlinedTextField(
                value = formState.value.seoDescription,
                onValueChange = viewModel::onSeoDescriptionChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Meta Description") },
                placeholder = { Text("Enter meta description...") },
                maxLines = 3,
                shape = RoundedCornerShape(10.dp),
            )
            // The placeholder is only a hint: no URL format check happens here, and the raw text
            // goes straight to onCanonicalUrlChanged.
            OutlinedTextField(
                value = formState.value.canonicalUrl,
                onValueChange = viewModel::onCanonicalUrlChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Canonical URL") },
                placeholder = { Text("https://blog.example/my-slug") },
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
            )
        }
    }
}
