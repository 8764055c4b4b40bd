package `in`.galvivex.app.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

import `in`.galvivex.app.BuildConfig
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AppUpdates
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.SecondaryButton

/**
 * The installed version and a manual update check. A newer version also opens the update dialog
 * that AppUpdateChecker renders; the line below the button says what the check found.
 */
@Composable
fun AppUpdateCard() {
    val context = LocalContext.current
    val repository = LocalAppContainer.current.appUpdateRepository
    val scope = rememberCoroutineScope()
    GalvivexCard {
        Text("App updates", style = MaterialTheme.typography.titleMedium)
        Text(
            "Installed version ${BuildConfig.VERSION_NAME}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        SecondaryButton(
            text = if (AppUpdates.checking) "Checking..." else "Check for updates",
            onClick = { scope.launch { checkAppUpdates(context, repository) } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !AppUpdates.checking,
        )
        AppUpdates.status?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
