/*
 * Holds Compose-observable state for entering a one-time code, verifying it through the repository
 * and throttling resends with a countdown. The countdown starts when the model is built and
 * restarts only after a successful resend. Resend is refused while the counter is above zero or a
 * request is running. submit checks the length locally before calling verifyOtp, and hands the
 * accepted code to the caller's callback on success.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val RESEND_SECONDS = 30

class OtpViewModel(private val authRepository: AuthRepository) : ViewModel() {

    var otp by mutableStateOf("")
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    var resendIn by mutableStateOf(RESEND_SECONDS)
        private set

    /**
     * Kept so startCountdown can cancel the running loop; without the cancel, two loops would each
     * decrement resendIn every second.
     */
    private var countdown: Job? = null

    init {
        startCountdown()
    }

    fun onOtpChange(value: String) {
        // Only allow digits, max 6
        if (value.length <= 6 && value.all { it.isDigit() }) {
            // Rejected input such as "12a" or a seventh digit leaves both otp and errorMessage
            // unchanged.
            otp = value
            errorMessage = null
        }
    }

    private fun startCountdown() {
        countdown?.cancel()
        resendIn = RESEND_SECONDS
        countdown = viewModelScope.launch {
            // Ticks once per second, so starting from 30 it reaches 0 after about 30 seconds, and
            // the loop ends.
            while (resendIn > 0) {
                delay(1_000)
                resendIn--
            }
        }
    }

    fun resend(identifier: String) {
        // Blocks resending during the countdown and duplicate taps while a request is in flight.
        if (resendIn > 0 || isLoading) return
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            // Reuse the forgot-password endpoint to resend the code
            when (val result = authRepository.forgotPassword(identifier)) {
                is UiResult.Success -> startCountdown()
                is UiResult.Error -> errorMessage = result.message
            }
            // An error leaves resendIn at 0, so the user can retry immediately.
            isLoading = false
        }
    }

    fun submit(identifier: String, onSuccess: (String) -> Unit) {
        // Checking the length is enough because onOtpChange only admits digits.
        if (otp.length != 6) {
            errorMessage = "Enter the 6-digit code."
            return
        }
        viewModelScope.launch {
            isLoading = true
            when (val result = authRepository.verifyOtp(identifier, otp)) {
                is UiResult.Success -> {
                    isLoading = false
                    onSuccess(otp)
                }
                is UiResult.Error -> {
                    isLoading = false
                    errorMessage = result.message
                }
            }
        }
    }
}
