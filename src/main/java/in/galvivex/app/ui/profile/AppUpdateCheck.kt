/*
 * Runs an app update check from the profile screen by delegating to AppUpdates.check with a true
 * flag.
 */
package `in`.galvivex.app.ui.profile

import android.content.Context
import `in`.galvivex.app.data.repository.AppUpdateRepository
import `in`.galvivex.app.ui.components.AppUpdates

suspend fun checkAppUpdates(context: Context, repository: AppUpdateRepository) {
    AppUpdates.check(context, repository, true)
}
