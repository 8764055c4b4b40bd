/*
 * Draws the blog editor's title and slug inputs as a padded column. Each field shows the current
 * form state and passes every edit to the view model. The fields are controlled, so typed text
 * appears only after the view model updates formState; reading .value here makes Compose redraw
 * when it changes.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun BlogEditorFieldsContent(
    scope: ColumnScope,
    formState: State<BlogEditorFormState>,
    viewModel: BlogEditorViewModel
) {
    Column(modifier = Modifier
        .padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { 
        Text("Post Title & URL", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        
        // The title can wrap to at most three visible lines, and each edited string goes straight
        // to onTitleChanged.
        OutlinedTextField(
            value = formState.value.title,
            onValueChange = viewModel::onTitleChanged,
            label = { Text("Title (Optional)") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            placeholder = { Text("A beautiful day...") },
            maxLines = 3
        )

        OutlinedTextField(
            value = formState.value.slug,
            onValueChange = viewModel::onSlugChanged,
            label = { Text("URL Slug") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            prefix = { Text("myblog.example/blog/", fontSize = 12.sp) },
            placeholder = { Text("a-beautiful-day") },
            singleLine = true
        )
    }
}
