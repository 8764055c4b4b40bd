package `in`.galvivex.app.ui.components

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `in`.galvivex.app.BuildConfig
import `in`.galvivex.app.data.remote.dto.AppVersionResponse
import `in`.galvivex.app.data.repository.AppUpdateRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * App-wide self-update state shared by the automatic and the manual check. A single dialog
 * is rendered by [AppUpdateChecker] from this holder so both entry points share state.
 */
object AppUpdates {
    private const val PREFS = "app_update"
    private const val KEY_DISMISSED = "dismissed_version_code"

    var dialogInfo by mutableStateOf<AppVersionResponse?>(null)
    var downloading by mutableStateOf(false)
    var checking by mutableStateOf(false)
        private set
    var status by mutableStateOf<String?>(null)
        private set

    /**
     * Checks for an update. [manual] bypasses the "Later" dismissal and always surfaces a
     * newer version, and updates [status] with the result.
     */
    suspend fun check(context: Context, repository: AppUpdateRepository, manual: Boolean) {
        // Overlapping calls, such as a manual check during the automatic one, return at once and
        // leave status unchanged.
        if (checking) return
        checking = true
        if (manual) status = null
        // Not cancelled with the screen that started it (a rotation mid-check), so checking is always reset.
        when (val res = withContext(NonCancellable) { repository.getLatestVersion() }) {
            is UiResult.Success -> {
                val info = res.data
                val hasUpdate = info.versionCode > BuildConfig.VERSION_CODE
                // 0 when nothing was dismissed, so any update passes the dismissal test.
                val dismissed = prefs(context).getInt(KEY_DISMISSED, 0)
                // Example: with 30 dismissed, an automatic check hides versionCode 30 but shows
                // 31; a manual check shows 30 as well.
                if (hasUpdate && (manual || info.versionCode > dismissed)) {
                    dialogInfo = info
                }
                if (manual) {
                    status = if (hasUpdate) "Version ${info.versionName} is available"
                    else "You're on the latest version"
                }
            }
            is UiResult.Error -> {
                // Background checks fail silently; a manual check tells the user.
                if (manual) status = "Couldn't check for updates. Check your internet and try again."
            }
        }
        checking = false
    }

    /** Hides the dialog until a *newer* version than the dismissed one appears. */
    fun later(context: Context) {
        // Only the versionCode is stored, so a later release is still offered automatically.
        dialogInfo?.let { prefs(context).edit().putInt(KEY_DISMISSED, it.versionCode).apply() }
        dialogInfo = null
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
