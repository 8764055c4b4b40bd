/*
 * Draws a send icon in the theme's primary colour. Its accessibility description names the lead's
 * email address.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import `in`.galvivex.app.data.remote.dto.LeadDetailDto

@Composable
internal fun LeadDetailContentEmailIcon(lead: LeadDetailDto) {
    Icon(
        Icons.AutoMirrored.Filled.Send,
        contentDescription = "Email ${lead.email}",
        tint = MaterialTheme.colorScheme.primary,
    )
}
