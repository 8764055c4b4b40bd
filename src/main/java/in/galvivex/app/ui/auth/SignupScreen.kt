/*
 * Renders the account-creation form and, after a successful submit, a success view in its place.
 * Every field reads its value from a SignupViewModel and writes back through that view model's
 * change handlers, so all form state, validation and the username availability check live there.
 * The screen only keeps one local flag, which the success callback passed to submit sets to swap
 * the form for SignupSuccess. AgreementRow and SignupSuccess are private helpers composed by this
 * screen.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.data.model.LeadCategory
import `in`.galvivex.app.data.model.displayLabel
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AuthBackLink
import `in`.galvivex.app.ui.components.AuthDropdown
import `in`.galvivex.app.ui.components.AuthErrorText
import `in`.galvivex.app.ui.components.AuthField
import `in`.galvivex.app.ui.components.AuthHeading
import `in`.galvivex.app.ui.components.SuccessBadge
import `in`.galvivex.app.ui.components.LinkText
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.util.publicFormDisplay

/**
 * Account creation: name, username (live availability check), mobile, email,
 * password + confirm, lead-category select and the two agreements with links
 * to the Terms/Privacy pages. A successful submit switches to the success screen.
 */
@Composable
fun SignupScreen(
    onSignupSuccess: () -> Unit,
    onBackToLogin: () -> Unit,
    onOpenLegal: (String) -> Unit,
) {
    val container = LocalAppContainer.current
    // viewModel() returns the existing instance for the current owner, so the factory, and with it
    // the auth repository lookup, runs only when that instance is first created.
    val vm: SignupViewModel = viewModel(
        factory = viewModelFactory { initializer { SignupViewModel(container.authRepository) } },
    )
    // This flag is screen-local, not part of the view model; only the callback given to vm.submit
    // ever sets it to true.
    var showSuccess by remember { mutableStateOf(false) }

    // Once the flag is true, the early return stops the form from being composed at all, and
    // nothing here sets it back to false.
    if (showSuccess) {
        SignupSuccess(onGoToDashboard = onSignupSuccess)
        return
    }

    // A blank username falls back to the literal "username", so the note always shows a handle: ""
    // and "  " both become "username" before publicFormDisplay is applied.
    val slug = vm.username.ifBlank { "username" }
    val handleNote = buildString {
        append("Your public form: ${slug.publicFormDisplay()}")
        // The checking branch is tested first, so while a check runs the note says "checking…"
        // even if an earlier result was available. A false or null availability adds nothing here;
        // a false result shows up as the field error below instead.
        when {
            vm.isCheckingUsername -> append(" · checking…")
            vm.usernameAvailable == true -> append(" · available")
        }
    }

    // Vertical scrolling keeps the lower fields and the submit button reachable when the form is
    // taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(20.dp))
        AuthBackLink(onClick = onBackToLogin)
        Spacer(Modifier.height(18.dp))
        AuthHeading("Create account")
        Spacer(Modifier.height(22.dp))

        // Name + Username side by side
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AuthField(
                label = "Full Name",
                value = vm.fullName,
                onValueChange = vm::onFullNameChange,
                placeholder = "Full name",
                modifier = Modifier.weight(1f),
            )
            // This field and Full Name each take weight 1f, so the Row splits its width evenly
            // between them after the 12dp gap.
            AuthField(
                label = "Username",
                value = vm.username,
                onValueChange = vm::onUsernameChange,
                placeholder = "Username",
                modifier = Modifier.weight(1f),
                error = if (vm.usernameAvailable == false) vm.usernameError else null,
            )
        }
        Text(
            text = handleNote,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 4.dp),
        )

        Spacer(Modifier.height(16.dp))
        // Positional arguments map to label, value, onValueChange and placeholder. The keyboard
        // type only changes the on-screen keyboard and does not validate the input.
        AuthField("Mobile Number", vm.mobile, vm::onMobileChange, "Enter your mobile number", keyboard = KeyboardType.Phone)
        Spacer(Modifier.height(16.dp))
        AuthField("Email Address", vm.email, vm::onEmailChange, "Enter your email address", keyboard = KeyboardType.Email)

        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AuthField(
                label = "Password",
                value = vm.password,
                onValueChange = vm::onPasswordChange,
                placeholder = "Password",
                modifier = Modifier.weight(1f),
                isPassword = true,
            )
            AuthField(
                label = "Confirm Password",
                value = vm.confirmPassword,
                onValueChange = vm::onConfirmPasswordChange,
                placeholder = "Confirm",
                modifier = Modifier.weight(1f),
                isPassword = true,
                error = if (vm.confirmPassword.isNotEmpty() && !vm.passwordsMatch) "Doesn't match" else null,
            )
        }

        Spacer(Modifier.height(16.dp))
        // Options are every LeadCategory entry in declaration order. A null selection passes null,
        // which leaves the placeholder showing.
        AuthDropdown(
            label = "What kind of leads do you collect?",
            selected = vm.leadCategory?.displayLabel(),
            placeholder = "Select a category",
            options = LeadCategory.entries,
            optionLabel = { it.displayLabel() },
            onSelect = vm::onLeadCategoryChange,
        )

        Spacer(Modifier.height(10.dp))
        // Each row reports its checkbox change to the view model. Its link opens the legal page by
        // the key "terms" or "privacy" through onOpenLegal.
        AgreementRow(vm.agreeTerms, vm::onAgreeTermsChange, "Terms of Service") { onOpenLegal("terms") }
        AgreementRow(vm.agreePrivacy, vm::onAgreePrivacyChange, "Privacy Policy") { onOpenLegal("privacy") }

        // The spacer and error text are composed only when submitError is non-null, so no gap is
        // left when there is no error.
        vm.submitError?.let {
            Spacer(Modifier.height(8.dp))
            AuthErrorText(it)
        }
        Spacer(Modifier.height(16.dp))
        // The button's enabled and loading states come straight from the view model. The lambda
        // passed to submit is the only path to the success view, and the view model decides
        // whether and when to call it.
        PrimaryButton(
            text = "Create Account",
            onClick = { vm.submit { showSuccess = true } },
            enabled = vm.canSubmit,
            loading = vm.isSubmitting,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Already have an account?",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // This link and the back link above both call onBackToLogin.
            LinkText("Log In", onBackToLogin)
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun AgreementRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit, linkLabel: String, onLinkClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text("I agree to the ", style = MaterialTheme.typography.bodyMedium)
        Text(
            text = linkLabel,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary,
            textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline,
            modifier = Modifier.clickable(onClick = onLinkClick),
        )
    }
}

/**
 * Centers a badge, headline, message and a full-width button. The button calls onGoToDashboard,
 * which SignupScreen wires to its own onSignupSuccess, so navigation away happens only when the
 * user taps it.
 */
@Composable
private fun SignupSuccess(onGoToDashboard: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SuccessBadge()
        Spacer(Modifier.height(24.dp))
        Text(
            "Account Created Successfully!",
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            lineHeight = 32.sp,
            fontSize = 26.sp,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = "Your GALVIVEX account has been created. You can now start collecting leads with your form.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(28.dp))
        PrimaryButton("Go to Dashboard", onGoToDashboard, Modifier.fillMaxWidth())
        Spacer(Modifier.width(1.dp))
    }
}
