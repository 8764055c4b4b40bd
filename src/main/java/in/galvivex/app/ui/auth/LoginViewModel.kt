/*
 * Holds the login form's state as Compose state with private setters, so only this class changes
 * it and the screen recomposes after every change. Editing either field clears the error. submit
 * checks the input first and then runs the login in viewModelScope, ending in one of two ways: it
 * calls onSuccess, or it sets errorMessage from the repository's message.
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

class LoginViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    var identifier by mutableStateOf("")
        private set

    var password by mutableStateOf("")
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    fun onIdentifierChange(value: String) {
        identifier = value
        errorMessage = null
    }

    fun onPasswordChange(value: String) {
        password = value
        errorMessage = null
    }

    fun submit(onSuccess: () -> Unit) {
        // This skips a second login request while the first one is still running.
        if (isLoading) return
        // The identifier is rejected when blank, but the password only when empty. A password of
        // only spaces gets through, which fits sending it untrimmed.
        if (identifier.isBlank() || password.isEmpty()) {
            errorMessage = "Enter your email, mobile or username and your password."
            return
        }
        viewModelScope.launch {
            // isLoading is set inside the coroutine and reset in both branches before onSuccess
            // runs or the error appears, so the button never stays disabled after a result.
            isLoading = true
            // The identifier is trimmed; the password is sent exactly as typed. The repository
            // saves the token on success.
            when (val result = authRepository.login(identifier.trim(), password)) {
                is UiResult.Success -> {
                    isLoading = false
                    // viewModelScope runs on the main dispatcher, so onSuccess can navigate
                    // directly.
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
