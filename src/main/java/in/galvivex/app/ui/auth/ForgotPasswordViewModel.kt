/*
 * Holds the forgot-password form state as Compose state and sends the identifier to
 * AuthRepository. Setters are private, so the screen changes state only through onIdentifierChange
 * and submit.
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

class ForgotPasswordViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    var identifier by mutableStateOf("")
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Typing clears any earlier error so a stale message does not linger.
     */
    fun onIdentifierChange(value: String) {
        identifier = value
        errorMessage = null
    }

    fun submit(onSuccess: (String) -> Unit) {
        // Blank or whitespace-only input fails here, without a repository call or loading state.
        if (identifier.isBlank()) {
            errorMessage = "Enter your email, mobile or username."
            return
        }
        viewModelScope.launch {
            isLoading = true
            // The identifier is trimmed for the request, so "  user1 " is sent as "user1".
            when (val result = authRepository.forgotPassword(identifier.trim())) {
                is UiResult.Success -> {
                    isLoading = false
                    onSuccess(identifier.trim())
                }
                is UiResult.Error -> {
                    isLoading = false
                    errorMessage = result.message
                }
            }
        }
    }
}
