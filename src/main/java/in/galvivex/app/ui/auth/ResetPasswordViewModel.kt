/*
 * Collects a new password and its confirmation, validates them locally, then asks the repository
 * to reset the password with the identifier and the code supplied by the caller. Every edit clears
 * errorMessage. submit sends the request only when both fields are equal and not blank, then
 * either invokes onSuccess or shows the repository's message.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.launch

class ResetPasswordViewModel(private val authRepository: AuthRepository) : ViewModel() {

    var password by mutableStateOf("")
        private set

    var confirmPassword by mutableStateOf("")
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Recomputed on each read from the two state fields, so Compose readers see updates as either
     * field changes; two empty fields give false.
     */
    val passwordsMatch: Boolean
        get() = password.isNotEmpty() && password == confirmPassword

    fun onPasswordChange(value: String) {
        password = value
        errorMessage = null
    }

    fun onConfirmPasswordChange(value: String) {
        confirmPassword = value
        errorMessage = null
    }

    fun submit(identifier: String, otp: String, onSuccess: () -> Unit) {
        // isBlank also rejects whitespace-only input such as "   ", which passwordsMatch alone
        // would accept when both fields hold it.
        if (password.isBlank() || !passwordsMatch) {
            errorMessage = "Passwords must match and cannot be empty."
            return
        }
        viewModelScope.launch {
            isLoading = true
            when (val result = authRepository.resetPassword(
                identifier = identifier,
                otp = otp,
                password = password,
                confirmPassword = confirmPassword,
            )) {
                is UiResult.Success -> {
                    // isLoading is reset in both branches before the callback runs or the message
                    // is set.
                    isLoading = false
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
