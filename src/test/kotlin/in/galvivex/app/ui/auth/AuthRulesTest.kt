/*
 * Checks the rules that the sign-in view models enforce, under Robolectric, against the stub
 * server that StubRule holds. The checks cover splash routing, signup validation, OTP entry and
 * resend, password-reset matching and forgot-password identifiers. Each test builds a view model
 * on the rule's auth repository, drives it through its change handlers and submit, and polls with
 * waitFor until asynchronous state settles before asserting. Tests that need a real code call
 * mailCode first. It asks the repository for a reset mail and then reads the code that the stub
 * recorded for that identifier.
 */
package `in`.galvivex.app.ui.auth

import `in`.galvivex.app.data.model.LeadCategory
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.testing.waitFor
import `in`.galvivex.app.ui.splash.SplashViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    @get:Rule val stub = StubRule()

    /**
     * This is a getter, so each use reads stub.app again instead of capturing it when the test
     * instance is built.
     */
    private val auth get() = stub.app.authRepository

    /**
     * Blocks until forgotPassword returns, then reads the last code the stub holds for that
     * identifier. The !! fails the test if the stub recorded none.
     */
    private fun mailCode(identifier: String): String {
        runBlocking { auth.forgotPassword(identifier) }
        return stub.stub.lastOtp(identifier)!!
    }

    // A missing or rejected token routes to Login.
    @Test fun splashRoutesToLoginWithoutAnAcceptedToken() {
        // Nothing has signed in yet, so the view model starts at LOADING and has to leave that
        // state by itself. waitFor polls until it does.
        val none = SplashViewModel(auth)
        waitFor("no-token routing") { none.destination.value != SplashViewModel.Destination.LOADING }
        assertEquals(SplashViewModel.Destination.UNAUTHENTICATED, none.destination.value)

        // Signing a user in and then ending that user's sessions on the stub leaves a saved token
        // that the server no longer accepts.
        stub.stub.endSessions(stub.signIn().username)
        val rejected = SplashViewModel(auth)
        waitFor("rejected-token routing") { rejected.destination.value != SplashViewModel.Destination.LOADING }
        assertEquals(SplashViewModel.Destination.UNAUTHENTICATED, rejected.destination.value)
    }

    // Usernames are trimmed and lowercased; submit needs every field, a match, a category, both
    // agreements and a username not known to be taken; the server's refusal is shown.
    @Test fun signupCanSubmitAndUsernameRules() {
        val taken = stub.signUp("taken_name")
        val vm = SignupViewModel(auth)
        // The padded, mixed-case input must be stored as taken_name, which matches the account
        // signed up above, so the availability check reports it as taken.
        vm.onUsernameChange("  Taken_Name ")
        assertEquals("taken_name", vm.username)
        // usernameAvailable stays null until the check answers. Only then is usernameError filled
        // in.
        waitFor("username check") { vm.usernameAvailable != null }
        assertEquals("That username is taken.", vm.usernameError)

        vm.onFullNameChange("Asha Rao")
        // Reusing the taken account's mobile lets every local check pass, so the refusal can only
        // come from the server at submit.
        vm.onMobileChange(taken.mobile)
        vm.onEmailChange("asha@example.com")
        vm.onPasswordChange("secret123")
        vm.onConfirmPasswordChange("secret123")
        vm.onLeadCategoryChange(LeadCategory.EDUCATION)
        vm.onAgreeTermsChange(true)
        vm.onAgreePrivacyChange(true)
        // Every other field is valid here, so the known-taken username is the only thing blocking
        // submit.
        assertFalse(vm.canSubmit)
        // A new username makes availability unknown again. The next assertion shows that unknown
        // does not block submit.
        vm.onUsernameChange("asha")
        assertTrue("unknown availability does not block", vm.canSubmit)
        // A confirmation that differs only in its last character is enough to block submit.
        vm.onConfirmPasswordChange("secret124")
        assertFalse(vm.canSubmit)
        vm.onConfirmPasswordChange("secret123")
        vm.onAgreePrivacyChange(false)
        assertFalse(vm.canSubmit)
        vm.onAgreePrivacyChange(true)
        // Waiting for the check to confirm the name is free keeps submit from racing the
        // availability request.
        waitFor("username check") { vm.usernameAvailable == true }

        var created = false
        // The callback runs only on success, so created staying false shows the account was not
        // made.
        vm.submit { created = true }
        waitFor("refusal") { vm.submitError != null }
        assertEquals("An account with this mobile number already exists.", vm.submitError)
        assertFalse(created)
    }

    // Only up to six digits are taken; a short code is refused here; a wrong code shows the
    // server's message; resend is blocked until the 30 s countdown ends, then restarts it.
    @Test fun otpDigitsCountdownAndResend() {
        val user = stub.signUp()
        // The real code is kept both to build a wrong one and to prove that a later resend issued
        // a different code.
        val first = mailCode(user.email)
        val vm = OtpViewModel(auth)
        // "12a" has a non-digit and "1234567" has seven digits. Both are dropped, so otp is still
        // the empty string.
        vm.onOtpChange("12a")
        vm.onOtpChange("1234567")
        assertEquals("", vm.otp)
        // Five digits are accepted as input, but submit refuses them locally without calling the
        // server.
        vm.onOtpChange("12345")
        var verified: String? = null
        vm.submit(user.email) { verified = it }
        assertEquals("Enter the 6-digit code.", vm.errorMessage)

        // Adds one and wraps at a million, padded to six digits, so the result always differs from
        // the real code. For example, "004217" becomes "004218" and "999999" becomes "000000".
        vm.onOtpChange("%06d".format((first.toInt() + 1) % 1_000_000))
        vm.submit(user.email) { verified = it }
        waitFor("wrong code") { vm.errorMessage != null }
        assertEquals("That code is wrong or has expired.", vm.errorMessage)
        assertNull(verified)

        // A countdown is already running at this point, so this resend makes no request and
        // isLoading stays false.
        vm.resend(user.email)
        assertFalse("no request during the countdown", vm.isLoading)
        // After a further second the stub still holds the first code, which confirms that nothing
        // was mailed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(first, stub.stub.lastOtp(user.email))
        // Thirty more seconds, 31 in all, run the countdown down to zero.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(0, vm.resendIn)
        vm.resend(user.email)
        waitFor("countdown restarted") { vm.resendIn > 0 }
        // A new code proves this resend really reached the server, not only that it restarted the
        // timer.
        assertTrue(stub.stub.lastOtp(user.email) != first)
    }

    // Empty, blank or different passwords are refused before any request; the server's rule is shown.
    @Test fun resetPasswordMatchRule() {
        val user = stub.signUp()
        // The code is mailed by username, and the same identifier is then used for the reset.
        val code = mailCode(user.username)
        val vm = ResetPasswordViewModel(auth)
        var reset = false
        val local = "Passwords must match and cannot be empty."
        // The three pairs are both empty, both eight spaces (blank), and a pair differing only in
        // the last character. isLoading staying false after each one shows no request was sent.
        listOf("" to "", "        " to "        ", "abc12345" to "abc12346").forEach { (pw, confirm) ->
            vm.onPasswordChange(pw)
            vm.onConfirmPasswordChange(confirm)
            vm.submit(user.username, code) { reset = true }
            assertEquals(local, vm.errorMessage)
            assertFalse(vm.isLoading)
        }
        // "abcdefgh" passes the local match rule but is letters only, so the refusal comes from
        // the server's password rule.
        vm.onPasswordChange("abcdefgh")
        vm.onConfirmPasswordChange("abcdefgh")
        vm.submit(user.username, code) { reset = true }
        waitFor("server refusal") { vm.errorMessage != null }
        assertEquals("Use a mix of letters and numbers in your password.", vm.errorMessage)
        assertFalse(reset)
    }

    // A blank identifier is refused without a request; an unknown one shows the server's message;
    // a known one is passed on trimmed.
    @Test fun forgotPasswordBlankAndUnknownIdentifier() {
        val user = stub.signUp()
        val vm = ForgotPasswordViewModel(auth)
        var sentTo: String? = null
        // An identifier of only spaces counts as blank and is refused before any request.
        vm.onIdentifierChange("   ")
        vm.submit { sentTo = it }
        assertEquals("Enter your email, mobile or username.", vm.errorMessage)
        assertFalse(vm.isLoading)

        // This is a well-formed identifier that belongs to no account, so only the server can
        // refuse it.
        vm.onIdentifierChange("nobody_here")
        vm.submit { sentTo = it }
        waitFor("unknown refused") { vm.errorMessage != null }
        assertEquals("No account found with that email, mobile or username.", vm.errorMessage)

        // Padding with spaces checks that the identifier is trimmed both in the callback and in
        // the request sent to the stub.
        vm.onIdentifierChange(" ${user.username} ")
        vm.submit { sentTo = it }
        waitFor("code sent") { sentTo != null }
        assertEquals(user.username, sentTo)
        // The stub recorded a code under the trimmed username, so the request used the trimmed
        // value.
        assertTrue(stub.stub.lastOtp(user.username) != null)
    }
}
