package `in`.galvivex.app

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.components.isTrustedApkUrl
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The app as a user starts it: MainActivity on a real AppContainer pointed at the backend stub. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun launch(leadId: String? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(Intent(stub.context, MainActivity::class.java).putExtra(MainActivity.EXTRA_LEAD_ID, leadId))

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun tab(label: String) = compose.onAllNodes(hasText(label) and hasClickAction()).onFirst().performClick()

    private fun logIn(user: StubRule.TestUser) {
        waitForText("Log In")
        compose.onNodeWithText("Email, mobile or username").performTextInput(user.username)
        compose.onNodeWithText("Password").performTextInput(user.password)
        compose.onNodeWithText("Log In").performClick()
    }

    // J1: signed out -> Login; a saved token the server accepts -> Dashboard, device token registered.
    @Test fun startRoutesByTheSavedToken() {
        launch().use { waitForText("Log In") }
        val user = stub.signIn()
        launch().use {
            waitForText("Total Leads")
            assertEquals(1, stub.stub.deviceTokens(user.username).size)
        }
    }

    // J26: the server ends the session; the next call lands on Login with the token cleared.
    @Test fun endedSessionReturnsToLogin() {
        val user = stub.signIn()
        launch().use {
            waitForText("Total Leads")
            stub.stub.endSessions(user.username)
            tab("Leads")
            waitForText("Log In")
            // The interceptor clears the token in the background, beside the expiry it reports.
            compose.waitUntil(10_000) { runBlocking { stub.app.tokenManager.getToken() } == null }
        }
    }

    // J27: started with a lead id, the lead opens once the user is past login (also when recreated
    // during login), and only once: not again when the activity is recreated later.
    @Test fun leadLinkOpensAfterLogin() {
        val user = stub.signUp()
        val leadId = stub.stub.addVisitorLead(user.username, mapOf("Full Name" to "Asha Verma", "Mobile Number" to "9123400001"))
        launch(leadId).use { scenario ->
            waitForText("Log In")
            scenario.recreate()
            logIn(user)
            waitForText("Asha Verma")
            compose.onNodeWithText("Total Leads").assertDoesNotExist()
            compose.onNodeWithText("Asha Verma").assertExists()

            compose.onNodeWithContentDescription("Back").performClick()
            waitForText("Total Leads")
            scenario.recreate()
            waitForText("Total Leads")
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            compose.onNodeWithText("Lead Details").assertDoesNotExist()
        }
    }

    // J29: tabs switch screens; re-tapping Leads while a status filter is on clears the filter.
    @Test fun leadsTabRetapClearsTheStatusFilter() {
        val user = stub.signIn()
        stub.stub.addVisitorLead(user.username, mapOf("Full Name" to "Ravi Kumar", "Mobile Number" to "9123400002"))
        launch().use {
            waitForText("Total Leads")
            tab("Forms")
            waitForText("Main")
            tab("Dashboard")
            waitForText("Total Leads")
            compose.onNodeWithText("New").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("New") and isSelectable()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("New") and isSelectable()).assertIsSelected()

            tab("Leads")
            waitForText("Ravi Kumar")
            compose.onNode(hasText("All") and isSelectable()).assertIsSelected()
        }
    }

    // J30: a saved profile shows its message as a snackbar.
    @Test fun savedProfileShowsItsSnackbar() {
        stub.signIn()
        launch().use {
            waitForText("Total Leads")
            tab("Profile")
            waitForText("Edit Profile")
            compose.onNodeWithText("Edit Profile").performScrollTo().performClick()
            waitForText("Save Changes")
            compose.onNodeWithText("Save Changes").performClick()
            waitForText("Profile saved")
        }
    }

    // J25: a newer version shows the dialog; Not now is remembered; Update now enqueues the
    // download from a trusted host and its completion starts the installer.
    @Test fun appUpdateDialogLaterAndInstall() {
        stub.signIn()
        stub.stub.raiseAppVersion(28, "3.7")
        launch().use { scenario ->
            waitForText("Update available")
            compose.onNodeWithText("Not now").performClick()
            scenario.recreate()
            waitForText("Total Leads")
            compose.onNodeWithText("Update available").assertDoesNotExist()

            stub.stub.raiseAppVersion(29, "3.8")
            scenario.recreate()
            waitForText("Update available")
            compose.onNodeWithText("Update now").performClick()
            val dm = stub.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = (0L..9L).first { shadowOf(dm).getRequest(it) != null }
            assertEquals("https://cdn.example-app.example/galvivex-29.apk", shadowOf(shadowOf(dm).getRequest(id)).uri.toString())

            File(stub.context.getExternalFilesDir("updates"), "galvivex-29.apk").writeBytes(byteArrayOf(1))
            stub.context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            ShadowLooper.idleMainLooper()
            val install = shadowOf(stub.context as android.app.Application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        }
        assertTrue(isTrustedApkUrl("https://cdn.example-app.example/a.apk"))
        assertFalse(isTrustedApkUrl("http://cdn.example-app.example/a.apk"))
        assertFalse(isTrustedApkUrl("https://evil.example/a.apk"))
    }
}
