/*
 * Draws a delete icon in the theme's error colour, labelled with the phone number it removes.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun LeadDetailContentRemovePhoneIcon(phone: String) {
    Icon(
        Icons.Filled.Delete,
        contentDescription = "Remove $phone",
        tint = MaterialTheme.colorScheme.error,
    )
}
