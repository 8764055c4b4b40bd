package `in`.galvivex.app.ui.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.ui.components.AppMessages
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.launch

class ChangePasswordViewModel(private val authRepository: AuthRepository) : ViewModel() {

    var currentPassword by mutableStateOf("")
        private set
    var newPassword by mutableStateOf("")
        private set
    var confirmPassword by mutableStateOf("")
        private set
    var isLoading by mutableStateOf(false)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set

    // Editing any field clears a stale error from the last submit.
    fun onCurrentPasswordChange(value: String) { currentPassword = value; errorMessage = null }
    fun onNewPasswordChange(value: String) { newPassword = value; errorMessage = null }
    fun onConfirmPasswordChange(value: String) { confirmPassword = value; errorMessage = null }

    /**
     * Checks only that all three are filled and the new two match; the password rules and the
     * current password are the server's to judge, and its message is shown as is.
     */
    fun submit(onSuccess: () -> Unit) {
        if (currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
            errorMessage = "Fill in all three fields."
            return
        }
        if (newPassword != confirmPassword) {
            errorMessage = "The new passwords don't match."
            return
        }
        viewModelScope.launch {
            isLoading = true
            when (val result = authRepository.changePassword(currentPassword, newPassword, confirmPassword)) {
                is UiResult.Success -> {
                    isLoading = false
                    AppMessages.show("Password changed")
                    onSuccess()
                }
                is UiResult.Error -> {
                    isLoading = false
                    errorMessage = result.message
                }
            }
        }
    }
}
