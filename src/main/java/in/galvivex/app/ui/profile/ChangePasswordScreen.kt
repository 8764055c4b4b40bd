package `in`.galvivex.app.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.ui.components.AuthErrorText
import `in`.galvivex.app.ui.components.AuthField
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.galvivexViewModel

/** Current, new and confirm password; on success a message shows and the page closes. */
@Composable
fun ChangePasswordScreen(onBack: () -> Unit) {
    val vm: ChangePasswordViewModel = galvivexViewModel { ChangePasswordViewModel(it.authRepository) }
    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("Change Password", onBack = onBack)
        Column(Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()).padding(16.dp)) {
            GalvivexCard {
                Text(
                    "Enter your current password, then the new one twice.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(12.dp))
                AuthField("Current password", vm.currentPassword, vm::onCurrentPasswordChange, "Enter your current password", isPassword = true)
                Spacer(Modifier.height(12.dp))
                AuthField("New password", vm.newPassword, vm::onNewPasswordChange, "Enter a new password", isPassword = true)
                Spacer(Modifier.height(12.dp))
                AuthField("Confirm new password", vm.confirmPassword, vm::onConfirmPasswordChange, "Enter the new password again", isPassword = true)
            }
            vm.errorMessage?.let {
                Spacer(Modifier.height(12.dp))
                AuthErrorText(it)
            }
            Spacer(Modifier.height(20.dp))
            PrimaryButton("Change Password", { vm.submit(onBack) }, Modifier.fillMaxWidth(), loading = vm.isLoading)
        }
    }
}
