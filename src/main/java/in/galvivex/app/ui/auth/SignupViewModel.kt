/*
 * Holds the signup form as Compose snapshot state, checks it and sends it to AuthRepository. Each
 * field changes only through its on...Change method. Username edits also start a debounced
 * availability check, and its result feeds canSubmit. submit builds a SignupRequest from the
 * current fields and runs the signup in viewModelScope. It then either calls the caller's
 * onSuccess or puts the repository's message in submitError.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import `in`.galvivex.app.data.model.LeadCategory
import `in`.galvivex.app.data.remote.dto.SignupRequest
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.util.UiResult

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignupViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    var fullName by mutableStateOf("");                         private set
    var username by mutableStateOf("");                         private set
    var mobile by mutableStateOf("");                           private set
    var email by mutableStateOf("");                            private set
    var password by mutableStateOf("");                         private set
    var confirmPassword by mutableStateOf("");                  private set
    var leadCategory by mutableStateOf<LeadCategory?>(null);    private set
    var agreeTerms by mutableStateOf(false);                    private set
    var agreePrivacy by mutableStateOf(false);                  private set

    var isCheckingUsername by mutableStateOf(false);            private set
    /**
     * This has three states. null means not yet known, which covers too short, still debouncing or
     * a failed check. true means free and false means taken.
     */
    var usernameAvailable by mutableStateOf<Boolean?>(null);    private set
    var usernameError by mutableStateOf<String?>(null);         private set

    var isSubmitting by mutableStateOf(false);                  private set
    var submitError by mutableStateOf<String?>(null);           private set

    val passwordsMatch: Boolean
        get() = password.isNotEmpty() && password == confirmPassword

    /**
     * Only a username confirmed as taken blocks submission, so a null from a pending or failed
     * check lets the form through. !isSubmitting stops a second tap from starting a parallel
     * signup.
     */
    val canSubmit: Boolean
        get() = fullName.isNotBlank()
            && username.isNotBlank()
            && mobile.isNotBlank()
            && email.isNotBlank()
            && password.isNotBlank()
            && passwordsMatch
            && leadCategory != null
            && agreeTerms
            && agreePrivacy
            && usernameAvailable != false
            && !isSubmitting

    fun onFullNameChange(value: String) { fullName = value }
    fun onEmailChange(value: String) { email = value }
    fun onMobileChange(value: String) { mobile = value }
    fun onLeadCategoryChange(value: LeadCategory) { leadCategory = value }
    fun onAgreeTermsChange(value: Boolean) { agreeTerms = value }
    fun onAgreePrivacyChange(value: Boolean) { agreePrivacy = value }

    /**
     * Editing a password clears any earlier signup error, so a stale server message doesn't stay
     * up after the input changes.
     */
    fun onPasswordChange(value: String) {
        password = value
        submitError = null
    }

    fun onConfirmPasswordChange(value: String) {
        confirmPassword = value
        submitError = null
    }

    private var usernameCheckJob: kotlinx.coroutines.Job? = null
    fun onUsernameChange(value: String) {
        // The name is normalised before it is stored and checked, so " Foo_Bar " is kept and
        // queried as "foo_bar".
        val clean = value.trim().lowercase()
        username = clean
        usernameAvailable = null
        usernameError = null
        // Cancelled before the length test, so shortening the name below 3 characters also drops a
        // pending check, and its spinner with it.
        usernameCheckJob?.cancel()
        isCheckingUsername = false
        // Below 3 characters nothing is sent and availability stays null.
        if (clean.length < 3) return
        usernameCheckJob = viewModelScope.launch {
            // Debounce typing before asking the server
            delay(400)
            // The spinner comes on only if the 400ms wait finishes without another keystroke
            // cancelling the job.
            isCheckingUsername = true
            when (val result = authRepository.checkUsername(clean)) {
                is UiResult.Success -> {
                    usernameAvailable = result.data.available
                    usernameError = if (!result.data.available) {
                        result.data.reason ?: "That username is taken."
                    } else null
                }
                is UiResult.Error -> usernameAvailable = null
            }
            isCheckingUsername = false
        }
    }

    fun submit(onSuccess: () -> Unit) {
        // This gives a non-null category for the request. A missing category would also fail
        // canSubmit.
        val category = leadCategory ?: return
        if (!canSubmit) return

        viewModelScope.launch {
            isSubmitting = true
            submitError = null

            // The text fields are trimmed again, but both passwords are sent exactly as typed. The
            // category is sent as its enum constant name.
            val request = SignupRequest(
                name = fullName.trim(),
                username = username.trim(),
                mobile = mobile.trim(),
                email = email.trim(),
                password = password,
                confirmPassword = confirmPassword,
                leadCategory = category.name,
                agreeTerms = agreeTerms,
                agreePrivacy = agreePrivacy,
            )
            // isSubmitting is reset in both branches, which lets canSubmit pass again. onSuccess
            // runs in viewModelScope on the main dispatcher.
            when (val result = authRepository.signup(request)) {
                is UiResult.Success -> {
                    isSubmitting = false
                    onSuccess()
                }
                is UiResult.Error -> {
                    isSubmitting = false
                    submitError = result.message
                }
            }
        }
    }
}
