/*
 * Shows the verification code entry screen for the given identifier and holds no state of its own.
 * It gets an OtpViewModel built from the container's authRepository, draws the view model's code
 * digits, error message, loading flag and resend countdown, and forwards edits, the verify tap and
 * the resend tap back to it.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AuthBackLink
import `in`.galvivex.app.ui.components.AuthErrorText
import `in`.galvivex.app.ui.components.AuthHeading
import `in`.galvivex.app.ui.components.OtpBoxes
import `in`.galvivex.app.ui.components.LinkText
import `in`.galvivex.app.ui.components.PrimaryButton

/** Six box OTP entry with resend timer. */
@Composable
fun OtpScreen(
    identifier: String,
    onBack: () -> Unit,
    onVerified: (otp: String) -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory runs only when no OtpViewModel exists yet for this owner, so recompositions keep
    // the same instance and its entered digits and countdown.
    val vm: OtpViewModel = viewModel(
        factory = viewModelFactory { initializer { OtpViewModel(container.authRepository) } }
    )

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(20.dp))
        AuthBackLink(text = "Back", onClick = onBack)
        Spacer(Modifier.height(18.dp))
        AuthHeading(text = "Enter verification code")
        Spacer(Modifier.height(10.dp))
        Text(
            text = "We've sent a 6-digit code to $identifier.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 15.sp,
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(24.dp))
        // Each edit goes straight to onOtpChange, and the boxes redraw from vm.otp.
        OtpBoxes(digits = vm.otp, onChange = vm::onOtpChange)

        // The spacer and the error text are only added while errorMessage is non-null, so the
        // button below moves down while an error is shown.
        vm.errorMessage?.let { message ->
            Spacer(Modifier.height(12.dp))
            AuthErrorText(text = message)
        }

        Spacer(Modifier.height(24.dp))
        // submit receives the identifier and onVerified, and the view model decides when
        // onVerified runs.
        PrimaryButton(
            text = "Verify Code",
            modifier = Modifier.fillMaxWidth(),
            loading = vm.isLoading,
            onClick = { vm.submit(identifier, onVerified) },
        )

        Spacer(Modifier.height(20.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Didn't receive the code?", style = MaterialTheme.typography.bodyMedium)
            // The seconds are padded to two digits, so resendIn 5 gives "Resend Code (0:05)" and
            // resendIn 42 gives "Resend Code (0:42)".
            val resendText = if (vm.resendIn > 0) {
                "Resend Code (0:${vm.resendIn.toString().padStart(2, '0')})"
            } else {
                "Resend Code"
            }
            // The tap reaches resend whatever resendIn is; during the countdown the link only
            // changes colour.
            LinkText(
                text = resendText,
                onClick = { vm.resend(identifier) },
                color = if (vm.resendIn > 0) {
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
                } else {
                    MaterialTheme.colorScheme.primary
                },
            )
        }
    }
}
