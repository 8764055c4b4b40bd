/*
 * Renders a search-result style preview of the post from the current form state. It reads
 * formState.value on every recomposition, so the preview follows edits as they are typed. Each
 * line falls back to placeholder text when its field is blank, so no line is ever empty.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Live Google Search Preview Simulator Component
 */
@Composable
private fun BlogSearchPreviewContent(formState: State<BlogEditorFormState>) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Text(
            text = "Google Search Preview",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(2.dp))
        // A blank slug shows as "post-slug". ifBlank treats a slug of only spaces as blank too.
        Text(
            text = "newsdesk.example › blog › author › ${formState.value.slug.ifBlank { "post-slug" }}",
            color = Color(0xFF388E3C),
            fontSize = 12.sp
        )
        // The headline uses seoTitle, then title, then a fixed headline, and is cut to one line
        // with an ellipsis.
        Text(
            text = formState.value.seoTitle.ifBlank { formState.value.title.ifBlank { "Article Headline" } },
            color = Color(0xFF3B82F6),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The description falls back from seoDescription to excerpt to sample text and is capped
        // at two lines.
        Text(
            text = formState.value.seoDescription.ifBlank { formState.value.excerpt.ifBlank { "Learn how to optimize your business and strategies with this detailed step-by-step article..." } },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
