/*
 * Renders the reset-password form and wires it to a ForgotPasswordViewModel built from the app
 * container. The field reads and writes the model's identifier, and the error line appears only
 * while the model holds a message. The button starts submission and shows the model's loading
 * flag. On success the model passes the trimmed identifier to onCodeSent, leaving navigation to
 * the caller.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.ui.components.AuthBackLink
import `in`.galvivex.app.ui.components.AuthErrorText
import `in`.galvivex.app.ui.components.AuthField
import `in`.galvivex.app.ui.components.AuthHeading
import `in`.galvivex.app.ui.components.AuthHelpBox
import `in`.galvivex.app.ui.components.PrimaryButton

@Composable
fun ForgotPasswordScreen(onBack: () -> Unit, onCodeSent: (String) -> Unit) {
    // The model is scoped to the current ViewModelStoreOwner, so the typed text and loading state
    // survive recomposition and configuration changes.
    val model: ForgotPasswordViewModel = galvivexViewModel { ForgotPasswordViewModel(it.authRepository) }
    // Scrolling is applied before padding, so the whole padded column scrolls on short screens.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp)) {
        Spacer(Modifier.height(20.dp))
        AuthBackLink(onClick = onBack)
        Spacer(Modifier.height(18.dp))
        AuthHeading("Reset password")
        Spacer(Modifier.height(12.dp))
        Text(
            "Enter your email, mobile number or username on your account and we'll send you a 6-digit code.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 15.sp,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(20.dp))
        AuthField(
            "Email, mobile or username",
            model.identifier,
            model::onIdentifierChange,
            "Enter your email, mobile number or username",
        )
        // The spacer sits inside let, so no gap is left when there is no error.
        model.errorMessage?.let {
            Spacer(Modifier.height(12.dp))
            AuthErrorText(it)
        }
        Spacer(Modifier.height(20.dp))
        // submit receives onCodeSent and calls it only after the repository reports success.
        PrimaryButton("Send Code", { model.submit(onCodeSent) }, Modifier.fillMaxWidth(), loading = model.isLoading)
        Spacer(Modifier.height(24.dp))
        AuthHelpBox()
        Spacer(Modifier.height(24.dp))
    }
}
