package `in`.galvivex.app.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shared icon content for the mark-all-read action; the string is its content description.
 */
internal val markAllReadIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.DoneAll, "Mark all as read")
}
