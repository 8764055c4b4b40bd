/*
 * Renders the delete button label in the theme's error colour. The text reads "Deleting..." while
 * the view model's isDeleting flag is true, and "Delete" otherwise.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.LeadDetailContentDeleteButtonText(viewModel: LeadDetailViewModel) {
    Text(
        text = if (viewModel.isDeleting) "Deleting..." else "Delete",
        color = MaterialTheme.colorScheme.error,
    )
}
