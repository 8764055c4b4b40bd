/*
 * Exercises the change-password, settings and legal screens under Robolectric, each shown through
 * showScreen with the backend behind StubRule. Each test signs in where the screen needs a session
 * and passes callbacks that only record into local variables. It then drives the screen by its
 * visible text and checks both what the screen shows and the state the action should leave behind:
 * the password the backend accepts, the saved theme, the started activity and the stored token.
 */
package `in`.galvivex.app.ui.profile

import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `in`.galvivex.app.data.local.ThemeMode
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitFor
import `in`.galvivex.app.ui.leads.waitForText
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The tall window keeps most of each screen laid out at once; rows further down, such as Check for
 * updates and Log Out, are still reached with performScrollTo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class SettingsScreensTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    // The view models resume on the main looper, which waitUntil alone doesn't run.
    private fun await(what: String, condition: () -> Boolean) = compose.waitFor(what) { ShadowLooper.idleMainLooper(); condition() }

    // J18: the server's message for a wrong current password; the right one changes it and closes.
    @Test fun changePasswordShowsTheServerErrorThenSucceeds() {
        val user = stub.signIn()
        var closed = false
        compose.showScreen(stub) { ChangePasswordScreen(onBack = { closed = true }) }
        // Each field is cleared before typing because the second call reuses the fields the first
        // one filled; matching on the click action as well picks the button rather than any other
        // node with the same text.
        fun submit(current: String) {
            listOf("Current password" to current, "New password" to "newpass99", "Confirm new password" to "newpass99")
                .forEach { (label, text) -> compose.onNodeWithText(label).run { performTextClearance(); performTextInput(text) } }
            compose.onNode(hasText("Change Password") and hasClickAction()).performClick()
        }
        submit("wrong123")
        compose.waitForText("Your current password is incorrect.")
        // The backend answers a wrong current password with 400 rather than 401, so the session
        // survives the first attempt and the second attempt can still use it.
        submit(user.password)
        await("page closed") { closed }
        // A login with the new password shows the backend stored the new hash, not merely that the
        // screen closed.
        assertTrue(runBlocking { stub.app.authRepository.login(user.username, "newpass99") } is UiResult.Success)
    }

    // J19: theme saved, the system notification settings and a legal page opened, the manual update
    // check's line (latest, then the newer version the stub raises), and log out.
    @Test fun settingsSavesTheThemeChecksForUpdatesAndLogsOut() {
        stub.signIn()
        var legal: String? = null
        var loggedOut = false
        compose.showScreen(stub) {
            SettingsScreen(onBack = {}, onEditProfile = {}, onChangePassword = {}, onSupport = {}, onOpenLegal = { legal = it }, onLoggedOut = { loggedOut = true })
        }
        compose.onNodeWithText("System default").performClick()
        compose.onNodeWithText("Dark").performClick()
        await("theme saved") { runBlocking { stub.app.themeManager.themeModeFlow.first() } == ThemeMode.DARK }

        compose.onNodeWithText("Notifications").performClick()
        // Robolectric's shadow of the Application records started activities; the cast holds only
        // if stub.context is the Application itself.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(stub.context as android.app.Application).nextStartedActivity.action)
        compose.onNodeWithText("Terms & Conditions").performClick()
        assertEquals("terms", legal)

        compose.onNodeWithText("Check for updates").performScrollTo().performClick()
        compose.waitForText("You're on the latest version")
        // After the first check reports the latest version, a higher version code is served, so
        // the same button must now report an update.
        stub.stub.raiseAppVersion(28, "3.7")
        compose.onNodeWithText("Check for updates").performClick()
        compose.waitForText("Version 3.7 is available")

        compose.onNodeWithText("Log Out").performScrollTo().performClick()
        await("logged out") { loggedOut }
        assertNull(runBlocking { stub.app.tokenManager.getToken() })
    }

    // J20: the server's document, then (server down) the bundled copy with the offline line.
    @Test fun legalShowsTheServerCopyThenTheBundledOneOffline() {
        var page by mutableStateOf("terms")
        compose.showScreen(stub) { LegalScreen(page, onBack = {}) }
        compose.waitForText("Your account")
        compose.onNodeWithText("Version 2.0").assertExists()
        compose.onNodeWithText("You're offline", substring = true).assertDoesNotExist()
        // The backend stops before the page changes, so loading privacy has no server; Account
        // Information We Collect and Version 1.0 appear in neither of the backend's documents, so
        // seeing them shows the bundled copy was used.
        stub.stub.stop()
        page = "privacy"
        compose.waitForText("Account Information We Collect")
        compose.onNodeWithText("Version 1.0").assertExists()
        compose.onNodeWithText("You're offline, so this is the copy saved in the app.").assertExists()
    }
}
