/*
 * Renders the final step of a forgot-password flow, where the user enters and confirms a new
 * password for the given identifier and one-time code. A view model built from the container's
 * auth repository holds the typed text, the loading flag and the error message. The screen reads
 * them each time it recomposes and sends edits back through the view model's change handlers. The
 * strength checklist is computed here from the current password. Matching and submission are left
 * to the view model, whose submit call receives identifier, otp and the success callback.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AuthBackLink
import `in`.galvivex.app.ui.components.AuthErrorText
import `in`.galvivex.app.ui.components.AuthField
import `in`.galvivex.app.ui.components.AuthHeading
import `in`.galvivex.app.ui.components.PrimaryButton

/** Forgot-password flow: set a new password. */
@Composable
fun ResetPasswordScreen(identifier: String, otp: String, onBack: () -> Unit, onResetSuccess: () -> Unit) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when no ResetPasswordViewModel exists yet in the current
    // ViewModelStore, so later recompositions reuse the same instance and repository.
    val vm: ResetPasswordViewModel = viewModel(factory =
        viewModelFactory { initializer { ResetPasswordViewModel(container.authRepository) } })
    val scroll = rememberScrollState()
    // A read of the password for this composition, used by the checklist below and read again
    // whenever the screen recomposes.
    val pw = vm.password

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(scroll).padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(20.dp))
        AuthBackLink("Back", onClick = onBack)
        Spacer(Modifier.height(18.dp))
        AuthHeading(text = "New password")
        Spacer(Modifier.height(22.dp))

        AuthField(
            label = "New Password",
            value = vm.password,
            onValueChange = vm::onPasswordChange,
            isPassword = true,
            placeholder = "Enter a new password",
        )
        Spacer(Modifier.height(10.dp))
        // Persistent checklist box — green checks update live as the password is typed.
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            // Counts characters, so "abc12345" has length 8 and passes, while "abc1234" has 7 and
            // fails.
            Rule("At least 8 characters", met = pw.length >= 8)
            // Both kinds must appear somewhere in the text: "password" fails for lack of a digit,
            // "12345678" for lack of a letter, and "pass1234" passes. The button below does not
            // read these results; they are only displayed.
            Rule("Use a mix of letters and numbers", met = pw.any { it.isLetter() } && pw.any { it.isDigit() })
            Rule("Avoid common passwords", met = null) // can't be verified client-side
        }
        Spacer(Modifier.height(16.dp))
        // The mismatch message appears only after something is typed here, so an empty confirm
        // field never shows an error; passwordsMatch itself comes from the view model.
        AuthField(
            label = "Confirm New Password",
            value = vm.confirmPassword,
            onValueChange = vm::onConfirmPasswordChange,
            isPassword = true,
            placeholder = "Confirm your new password",
            error = if (vm.confirmPassword.isNotEmpty() && !vm.passwordsMatch) "Passwords don't match." else null,
        )
        // The error block, including its spacer, is composed only while errorMessage is non-null.
        vm.errorMessage?.let { message ->
            Spacer(Modifier.height(12.dp))
            AuthErrorText(message)
        }

        Spacer(Modifier.height(20.dp))
        // onClick forwards the navigation arguments unchanged and hands onResetSuccess to the view
        // model, which decides when to invoke it.
        PrimaryButton(
            text = "Reset Password",
            modifier = Modifier.fillMaxWidth(),
            loading = vm.isLoading,
            onClick = { vm.submit(identifier, otp, onSuccess = onResetSuccess) },
        )
        Spacer(Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFF0FDF4)),
        ) {
            // The accent bar has a fixed 58 dp height rather than following the height of the text
            // beside it.
            Box(Modifier.width(3.dp).height(58.dp).background(Color(0xFF22C55E)))
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append("Your password will be updated") }
                    append(" and you can log in with your new password.")
                },
                color = SuccessGreen,
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            )
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * A single password-strength rule, shown in green when [met] is true and muted otherwise.
 * [met] of null means the rule can't be checked here, so it is shown neutrally.
 */
@Composable
private fun Rule(text: String, met: Boolean?) {
    // Only true turns the text green; false and null both use onSurfaceVariant, so a rule that
    // can't be checked looks the same as an unmet one.
    val color = if (met == true) SuccessGreen else MaterialTheme.colorScheme.onSurfaceVariant
    Text("•  $text", color = color, fontSize = 13.sp, style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.padding(vertical = 2.dp))
}

/**
 * Shared by the notice text and met checklist rules, so changing it recolors both.
 */
private val SuccessGreen = Color(0xFF15803D)
