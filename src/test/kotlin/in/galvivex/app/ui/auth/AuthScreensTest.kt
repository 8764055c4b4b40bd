/*
 * Drives the auth screens in Compose under Robolectric in a tall 480 by 2400 dp window, against
 * the stub server from StubRule. Each test puts a screen on through showScreen, types into fields
 * found by their visible label and clicks by text. It then checks both the navigation callbacks
 * and the state left on the stub or in the token store. The private helpers share one waitFor that
 * advances the main looper between checks, so debounced input and server replies can land.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.splash.SplashScreen
import `in`.galvivex.app.util.UiResult
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class AuthScreensTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /** Waits up to 5 s, running the main looper and advancing its clock (debounces, replies) between checks. */
    private fun waitFor(what: String, condition: () -> Boolean) = try {
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); condition() }
    } catch (e: Throwable) {
        // Any failure from waitUntil, including its timeout, is rethrown as an AssertionError that
        // names the awaited condition and keeps the original as its cause.
        throw AssertionError("timed out waiting for $what", e)
    }
    /**
     * Matches by substring, so text embedded in a longer label counts. fetchSemanticsNodes returns
     * an empty list rather than failing when nothing matches.
     */
    private fun waitForText(text: String) = waitFor(text) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * The field is found by its label text. onNodeWithText fails if no node or more than one node
     * carries that text.
     */
    private fun type(field: String, text: String) = compose.onNodeWithText(field).performTextInput(text)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * getToken suspends, so it is run blocking. A null result means no token was saved.
     */
    private fun savedToken() = runBlocking { stub.app.tokenManager.getToken() }

    // J1: a saved token the server accepts leads on, with this device's token registered.
    @Test fun splashWithAcceptedTokenOpensDashboard() {
        // signIn leaves behind a token that the server accepts, which the splash then finds.
        val user = stub.signIn()
        var route: String? = null
        compose.showScreen(stub) { SplashScreen(onAuthenticated = { route = "dashboard" }, onUnauthenticated = { route = "login" }) }
        waitFor("routing") { route != null }
        assertEquals("dashboard", route)
        // A registered device token shows that the accepted-token path also sent this device's
        // token to the server.
        assertTrue(stub.stub.deviceTokens(user.username).isNotEmpty())
    }

    // J2: a wrong password shows the server's message and saves nothing; the right one signs in.
    @Test fun loginShowsServerErrorThenSignsIn() {
        val user = stub.signUp()
        // Markers are appended in order, so the final string also checks the order in which the
        // callbacks fired.
        var opened = ""
        compose.showScreen(stub) {
            LoginScreen(onDashboardClick = { opened += "dashboard" }, onForgotPasswordClick = { opened += "forgot," }, onSignupClick = { opened += "signup," })
        }
        // These two clicks only fire callbacks, and the login screen stays up, so the typing below
        // still reaches its fields.
        click("Forgot password?")
        click("Sign Up")
        type("Email, mobile or username", user.mobile)
        type("Password", "wrong1234")
        click("Log In")
        waitForText("Incorrect password. Please try again.")
        assertNull(savedToken())

        // performTextInput appends, so the wrong password is cleared before the right one is
        // typed.
        compose.onNodeWithText("Password").performTextClearance()
        type("Password", user.password)
        click("Log In")
        waitFor("dashboard") { opened.endsWith("dashboard") }
        assertEquals("forgot,signup,dashboard", opened)
        // me() returning this user confirms that the signed-in session belongs to the account that
        // just logged in.
        val me = runBlocking { stub.app.authRepository.me() }
        assertEquals(user.username, (me as UiResult.Success).data.user.username)
    }

    // J3: taken username named, a free one marked available, legal links open, the account is made.
    @Test fun signupChecksUsernameAndCreatesTheAccount() {
        stub.signUp("taken_name")
        var done = false
        val legal = mutableListOf<String>()
        compose.showScreen(stub) { SignupScreen(onSignupSuccess = { done = true }, onBackToLogin = {}, onOpenLegal = { legal += it }) }
        type("Full Name", "Asha Rao")
        // Mixed case is normalised to taken_name, which the stub already holds.
        type("Username", "Taken_Name")
        waitForText("That username is taken.")
        compose.onNodeWithText("Username").performTextClearance()
        type("Username", "asha_rao")
        // Matched as a substring, because the marker is part of a longer line under the field.
        waitForText("· available")
        type("Mobile Number", "9123400001")
        type("Email Address", "asha@example.com")
        type("Password", "secret123")
        type("Confirm Password", "secret123")
        // Opens the category menu so that the next click can pick an entry from it.
        click("What kind of leads do you collect?")
        click("Real Estate")
        // Takes the first two toggleable nodes on screen as the two agreement checkboxes and ticks
        // both.
        compose.onAllNodes(isToggleable()).run { get(0).performClick(); get(1).performClick() }
        // The legal links only report a key through onOpenLegal and leave the signup form on
        // screen.
        click("Terms of Service")
        click("Privacy Policy")
        assertEquals(listOf("terms", "privacy"), legal)

        click("Create Account")
        waitForText("Account Created Successfully!")
        click("Go to Dashboard")
        assertTrue(done)
        val me = runBlocking { stub.app.authRepository.me() }
        assertEquals("asha_rao", (me as UiResult.Success).data.user.username)
    }

    // J4: identifier -> mailed code -> new password -> success -> Login, where the new password works.
    @Test fun forgotPasswordFlowResetsThePassword() {
        val user = stub.signUp()
        // step is Compose state, so each callback that changes it recomposes into the next screen.
        // identifier and code are plain variables, read only when a later screen is composed.
        var step by mutableStateOf("forgot")
        var identifier = ""
        var code = ""
        compose.showScreen(stub) {
            when (step) {
                "forgot" -> ForgotPasswordScreen(onBack = {}, onCodeSent = { identifier = it; step = "otp" })
                "otp" -> OtpScreen(identifier, onBack = {}, onVerified = { code = it; step = "reset" })
                "reset" -> ResetPasswordScreen(identifier, code, onBack = {}, onResetSuccess = { step = "success" })
                "success" -> ResetSuccessScreen(onBackToLogin = { step = "login" })
                "login" -> LoginScreen(onDashboardClick = { step = "dashboard" }, onForgotPasswordClick = {}, onSignupClick = {})
            }
        }
        // The padded email checks that the identifier handed to the OTP step is trimmed.
        type("Email, mobile or username", " ${user.email} ")
        click("Send Code")
        waitFor("code sent") { step == "otp" }
        assertEquals(user.email, identifier)

        // The code is read from the stub, standing in for the user opening the mail.
        val mailed = stub.stub.lastOtp(user.email)!!
        waitForText("Verify Code")
        // The code field is found as the single node that accepts text, not by a label.
        compose.onNode(hasSetTextAction()).performTextInput(mailed)
        click("Verify Code")
        waitFor("code verified") { step == "reset" }

        waitForText("New Password")
        type("New Password", "fresh2024")
        type("Confirm New Password", "fresh2024")
        click("Reset Password")
        waitForText("Password Updated!")
        click("Go to Login")

        // Waiting for "Log In" makes sure the login screen is composed before its fields are typed
        // into.
        waitForText("Log In")
        type("Email, mobile or username", user.username)
        type("Password", "fresh2024")
        click("Log In")
        waitFor("dashboard") { step == "dashboard" }
    }
}
