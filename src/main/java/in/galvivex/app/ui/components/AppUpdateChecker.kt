package `in`.galvivex.app.ui.components

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import `in`.galvivex.app.BuildConfig
import `in`.galvivex.app.data.remote.dto.AppVersionResponse
import `in`.galvivex.app.data.repository.AppUpdateRepository
import java.io.File

/**
 * Runs the automatic update check and renders the update dialog from the shared
 * [AppUpdates] state. A manual [AppUpdates.check] lands here as well.
 */
@Composable
fun AppUpdateChecker(appUpdateRepository: AppUpdateRepository) {
    val context = LocalContext.current

    // Keyed on Unit, so the automatic check runs once when this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { AppUpdates.check(context, appUpdateRepository, manual = false) }

    // Reading the state here recomposes this when either check sets or clears it; null shows no
    // dialog.
    val info = AppUpdates.dialogInfo ?: return

    AlertDialog(
        onDismissRequest = { AppUpdates.later(context) },
        title = { Text("Update available") },
        text = {
            Text(
                "Version ${info.versionName} is available (you have ${BuildConfig.VERSION_NAME}). " +
                    "Update now for the latest fixes and features.",
            )
        },
        confirmButton = {
            TextButton(
                enabled = !AppUpdates.downloading,
                onClick = {
                    AppUpdates.downloading = true
                    downloadAndInstall(context.applicationContext, info)
                },
            ) { Text(if (AppUpdates.downloading) "Downloading…" else "Update now") }
        },
        dismissButton = {
            TextButton(onClick = { AppUpdates.later(context) }) {
                Text("Not now")
            }
        },
    )
}

/** The only hosts the self-updater is willing to download an APK from. */
private val TRUSTED_APK_HOSTS = setOf(
    "example-app.example",
    "www.example-app.example",
    "api.example-app.example",
    "cdn.example-app.example",
)

/**
 * Security gate: only an https URL on a host we explicitly trust is accepted as an APK
 * download source.
 */
fun isTrustedApkUrl(url: String): Boolean {
    // A string Uri.parse cannot handle is rejected, and a URL without a host gives a null host,
    // which is never in the set.
    val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
    return uri.scheme == "https" && uri.host in TRUSTED_APK_HOSTS
}

/**
 * Downloads the new APK with the system [DownloadManager] (notification-progress, works in
 * the background) and launches the installer once it finishes. [AppUpdates.downloading] is
 * cleared on completion.
 */
private fun downloadAndInstall(context: Context, info: AppVersionResponse) {
    if (!isTrustedApkUrl(info.apkUrl)) {
        // Untrusted download source - refuse rather than fetch and install an APK from it.
        AppUpdates.downloading = false
        AppUpdates.dialogInfo = null
        return
    }
    // The receiver rebuilds the path from dir and fileName, so both must match the destination set
    // on the request below.
    val dir = context.getExternalFilesDir("updates")
    // Clearing first means the existence and length check in the receiver can only see this
    // download's file.
    dir?.listFiles()?.forEach { it.delete() } // drop older downloaded apks
    val fileName = "galvivex-${info.versionCode}.apk"

    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val request = DownloadManager.Request(Uri.parse(info.apkUrl)).apply {
        setTitle("GALVIVEX ${info.versionName}")
        setDescription("Downloading the latest version")
        setDestinationInExternalFilesDir(context, "updates", fileName)
        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        setMimeType("application/vnd.android.package-archive")
    }
    val downloadId = dm.enqueue(request)

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // ACTION_DOWNLOAD_COMPLETE is sent for every download, so only this id is handled; the
            // -1 default stands for a missing id.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
            // Unregistering before the file checks releases the receiver even when the download
            // failed.
            ctx.unregisterReceiver(this)
            AppUpdates.downloading = false
            val file = File(dir, fileName)
            // The dialog stays open with the button enabled again, so the user can retry.
            if (!file.exists() || file.length() <= 0) return // download failed/cancelled
            AppUpdates.dialogInfo = null
            val uri = try {
                FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
            } catch (e: Exception) {
                // Fall back to DownloadManager's own URI if FileProvider can't serve the file.
                dm.getUriForDownloadedFile(downloadId)
            } ?: return
            val install = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK is needed because ctx need not be an activity; the read grant lets the
                // installer open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            ctx.startActivity(install)
        }
    }
    ContextCompat.registerReceiver(
        context,
        receiver,
        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
        ContextCompat.RECEIVER_EXPORTED,
    )
}
