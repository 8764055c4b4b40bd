/*
 * Draws the login form and hands all of its state to LoginViewModel. The two fields read the
 * model's properties and send each edit back through its change handlers, which also clear any
 * shown error. The Log In button calls submit, and submit calls onDashboardClick only after a
 * successful login. The forgot-password and sign-up links call their navigation callbacks directly
 * and don't touch the model. The whole column scrolls, so the form stays reachable on short
 * screens or behind the keyboard.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.ui.components.AuthErrorText
import `in`.galvivex.app.ui.components.AuthField
import `in`.galvivex.app.ui.components.AuthHeading
import `in`.galvivex.app.ui.components.BrandLogo
import `in`.galvivex.app.ui.components.LinkText
import `in`.galvivex.app.ui.components.PrimaryButton

/** Log in with email, mobile or username and password; links to Forgot Password and Sign Up. */
@Composable
fun LoginScreen(
    onDashboardClick: () -> Unit,
    onForgotPasswordClick: () -> Unit,
    onSignupClick: () -> Unit,
) {
    // The factory lambda receives an object that exposes authRepository and builds the model from
    // it. Fetching the model through galvivexViewModel, instead of creating it here, keeps the
    // typed text from being rebuilt on every recomposition.
    val model: LoginViewModel = galvivexViewModel { LoginViewModel(it.authRepository) }
    // verticalScroll comes before padding, so the side padding sits inside the scrolling content
    // and not around the scroll viewport.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp)) {
        Spacer(Modifier.height(40.dp))
        BrandLogo()
        Spacer(Modifier.height(28.dp))
        AuthHeading("Log in")
        Spacer(Modifier.height(8.dp))
        Text(
            "Welcome back. Log in to see your leads and forms.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 15.sp,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(22.dp))
        // The label, value, change handler and placeholder are passed by position. Swapping two of
        // the string arguments would still compile.
        AuthField(
            "Email, mobile or username",
            model.identifier,
            model::onIdentifierChange,
            "Enter your email, mobile number or username",
        )
        Spacer(Modifier.height(16.dp))
        // isPassword hides the text behind AuthField's eye toggle and switches to the password
        // keyboard.
        AuthField("Password", model.password, model::onPasswordChange, "Enter your password", isPassword = true)
        Box(Modifier.fillMaxWidth().padding(top = 8.dp), contentAlignment = Alignment.CenterEnd) {
            LinkText("Forgot password?", onForgotPasswordClick)
        }
        // The spacer and the error box are composed only while errorMessage is non-null, so the
        // layout closes up again once an edit clears the error.
        model.errorMessage?.let {
            Spacer(Modifier.height(12.dp))
            AuthErrorText(it)
        }
        Spacer(Modifier.height(20.dp))
        // While isLoading is true, PrimaryButton disables itself and shows a spinner. submit also
        // ignores repeat taps on its own.
        PrimaryButton("Log In", { model.submit(onDashboardClick) }, Modifier.fillMaxWidth(), loading = model.isLoading)
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Don't have an account?",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            LinkText("Sign Up", onSignupClick)
        }
        Spacer(Modifier.height(24.dp))
    }
}
