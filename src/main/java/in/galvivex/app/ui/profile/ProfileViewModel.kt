/*
 * Holds the profile screen's editable fields as Compose state and keeps them in step with the
 * profile repository. load fills every field from the server and records a snapshot of the request
 * built from them. Edits change the fields through the on*Change handlers, and save sends a fresh
 * request and updates the snapshot on success. Username changes use a separate endpoint, either
 * alone through saveUsername or first inside save. The screen-level StateFlow carries loading,
 * error or the loaded user, while saving, upload and inline messages live in separate Compose
 * state.
 */
package `in`.galvivex.app.ui.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.remote.dto.UpdateProfileRequest
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.data.repository.ProfileRepository
import `in`.galvivex.app.ui.components.AppMessages
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * onBioChange truncates input to this many characters, so a 130-character paste keeps only its
 * first 120.
 */
const val BIO_MAX_CHARS = 120

class ProfileViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Starts as Loading because init calls load at once; load, save and saveUsername are the only
     * writers.
     */
    private val _state = MutableStateFlow<ProfileUiState>(ProfileUiState.Loading)
    val state: StateFlow<ProfileUiState> = _state

    /**
     * Edited fields have internal setters, so code in the same module can bypass the handlers'
     * lowercasing and bio truncation.
     */
    var name by mutableStateOf("")
        internal set
    var username by mutableStateOf("")
        internal set
    var isSavingUsername by mutableStateOf(false)
        private set
    var usernameMessage by mutableStateOf<String?>(null)
        private set

    var designation by mutableStateOf("")
        internal set
    var bio by mutableStateOf("")
        internal set
    var instagramUrl by mutableStateOf("")
        internal set
    var facebookUrl by mutableStateOf("")
        internal set
    var linkedinUrl by mutableStateOf("")
        internal set
    var youtubeUrl by mutableStateOf("")
        internal set
    var twitterUrl by mutableStateOf("")
        internal set
    var backgroundStyle by mutableStateOf("soft_white")
        internal set
    var searchVisible by mutableStateOf(false)
        internal set

    var isSaving by mutableStateOf(false)
        private set
    var saveMessage by mutableStateOf<String?>(null)
        private set

    var profilePicture by mutableStateOf<String?>(null)
        internal set

    var isUploadingPicture by mutableStateOf(false)
        private set
    var pictureMessage by mutableStateOf<String?>(null)
        private set

    /**
     * The request last known to match the server, set after a successful load or save; while it is
     * null, toggleSearchVisible changes only the local switch.
     */
    private var lastSaved: UpdateProfileRequest? = null

    init {
        load()
    }

    /**
     * Passing false makes a silent refresh: Loading replaces the screen only if nothing has loaded
     * yet, and the error branch follows the same rule.
     */
    fun load(showSpinner: Boolean = true) {
        viewModelScope.launch {
            if (showSpinner || _state.value !is ProfileUiState.Success) {
                _state.value = ProfileUiState.Loading
            }
            when (val result = profileRepository.getProfile()) {
                is UiResult.Success -> {
                    val dto = result.data
                    name = dto.user.name
                    username = dto.user.username
                    designation = dto.profile.designation.orEmpty()
                    bio = dto.profile.bio.orEmpty()
                    instagramUrl = dto.profile.instagramUrl.orEmpty()
                    facebookUrl = dto.profile.facebookUrl.orEmpty()
                    linkedinUrl = dto.profile.linkedinUrl.orEmpty()
                    youtubeUrl = dto.profile.youtubeUrl.orEmpty()
                    twitterUrl = dto.profile.twitterUrl.orEmpty()
                    // A missing style falls back to the same soft_white default the field starts
                    // with.
                    backgroundStyle = dto.profile.backgroundStyle ?: "soft_white"
                    searchVisible = dto.profile.searchVisible
                    // Built after every field is set, so the snapshot holds the loaded values
                    // trimmed, with blank optional fields as null; the picture is not part of the
                    // request.
                    lastSaved = currentRequest()
                    profilePicture = dto.profile.profilePicture
                    _state.value = ProfileUiState.Success(dto.user)
                }
                is UiResult.Error -> {
                    // On a silent refresh, keep the previous content if we have it.
                    if (showSpinner || _state.value !is ProfileUiState.Success) {
                        _state.value = ProfileUiState.Error(result.message)
                    }
                }
            }
        }
    }

    fun onNameChange(value: String) { name = value }
    /**
     * Lowercases as typed, so "ABC" becomes "abc", and clears any earlier username error.
     */
    fun onUsernameChange(value: String) { username = value.lowercase(); usernameMessage = null }
    fun onDesignationChange(value: String) { designation = value }
    fun onBioChange(value: String) { bio = value.take(BIO_MAX_CHARS) }
    fun onInstagramChange(value: String) { instagramUrl = value }
    fun onFacebookChange(value: String) { facebookUrl = value }
    fun onLinkedinChange(value: String) { linkedinUrl = value }
    fun onYoutubeChange(value: String) { youtubeUrl = value }
    fun onTwitterChange(value: String) { twitterUrl = value }
    fun onBackgroundStyleChange(value: String) { backgroundStyle = value }

    /**
     * Text is trimmed and blank optional fields become null, so a bio of spaces is sent as null,
     * while name is sent trimmed even when empty; username and picture are not included.
     */
    private fun currentRequest() = UpdateProfileRequest(
        name = name.trim(),
        designation = designation.trim().ifBlank { null },
        bio = bio.trim().ifBlank { null },
        instagramUrl = instagramUrl.trim().ifBlank { null },
        facebookUrl = facebookUrl.trim().ifBlank { null },
        linkedinUrl = linkedinUrl.trim().ifBlank { null },
        youtubeUrl = youtubeUrl.trim().ifBlank { null },
        twitterUrl = twitterUrl.trim().ifBlank { null },
        backgroundStyle = backgroundStyle,
        searchVisible = searchVisible,
    )

    /**
     * Toggles whether this profile's public form may appear on search engines. Takes effect
     * immediately by sending the last saved profile with the new flag; until the profile has
     * loaded only the local switch changes. If the request fails the switch is reverted.
     */
    fun toggleSearchVisible(value: Boolean) {
        // The switch flips before the request so the UI responds at once; the error branch flips
        // it back.
        searchVisible = value
        val base = lastSaved ?: return // not loaded yet — ignore
        viewModelScope.launch {
            // Uses the saved snapshot rather than currentRequest, so unsaved edits in other fields
            // are not sent along with the flag.
            when (profileRepository.updateProfile(base.copy(searchVisible = value))) {
                is UiResult.Success -> {
                    AppMessages.show(
                        if (value) "Your public form can now appear on Google"
                        else "Your public form is hidden from search engines"
                    )
                }
                is UiResult.Error -> {
                    searchVisible = !value
                    AppMessages.error("Couldn't change search visibility. Check your connection and try again.")
                }
            }
        }
    }

    /**
     * isSaving stays true across both the username and the profile requests and is cleared on
     * every exit path.
     */
    fun save(onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            isSaving = true
            saveMessage = null

            // Handle username change first — if it fails, don't proceed with profile save
            val currentState = _state.value
            val newUsername = username.trim()
            // The username call happens only when the profile has loaded, the trimmed value is
            // non-empty and it differs from the loaded one; loaded "abc" with a field of " abc "
            // skips it.
            if (currentState is ProfileUiState.Success && newUsername.isNotEmpty() && newUsername != currentState.user.username) {
                when (val usernameResult = profileRepository.updateUsername(newUsername)) {
                    is UiResult.Error -> {
                        isSaving = false
                        usernameMessage = usernameResult.message
                        // Returning here leaves the profile fields unsent and saveMessage empty;
                        // the error appears on the username line instead.
                        return@launch
                    }
                    is UiResult.Success -> {
                        // The username returned by the server replaces the typed value, and the
                        // loaded user is updated to match.
                        username = usernameResult.data.username
                        usernameMessage = null
                        _state.value = ProfileUiState.Success(
                            currentState.user.copy(username = usernameResult.data.username)
                        )
                    }
                }
            }

            // Built after the username step, so it reflects the fields as they stand once that
            // call has finished.
            val request = currentRequest()
            when (val result = profileRepository.updateProfile(request)) {
                is UiResult.Success -> {
                    AppMessages.show("Profile saved")
                    isSaving = false
                    saveMessage = null // the snackbar shows this; clear the inline line to avoid doubling up
                    // Only a successful save moves the snapshot that later search toggles build
                    // on.
                    lastSaved = request
                    onSuccess()
                }
                is UiResult.Error -> {
                    isSaving = false
                    saveMessage = result.message
                }
            }
        }
    }

    /**
     * Unlike save, sends the trimmed username without checking that it changed or is non-empty,
     * and reports success both in a snackbar and inline.
     */
    fun saveUsername() {
        viewModelScope.launch {
            isSavingUsername = true
            usernameMessage = null
            when (val result = profileRepository.updateUsername(username.trim())) {
                is UiResult.Success -> {
                    AppMessages.show("Username changed")
                    isSavingUsername = false
                    usernameMessage = "Username updated."
                    username = result.data.username
                    val current = _state.value
                    if (current is ProfileUiState.Success) {
                        _state.value = ProfileUiState.Success(
                            current.user.copy(username = result.data.username)
                        )
                    }
                }
                is UiResult.Error -> {
                    isSavingUsername = false
                    usernameMessage = result.message
                }
            }
        }
    }

    /**
     * On success the returned picture value replaces profilePicture; on failure the old picture
     * stays and the message shows inline.
     */
    fun uploadProfilePicture(bytes: ByteArray, filename: String, mimeType: String) {
        viewModelScope.launch {
            isUploadingPicture = true
            pictureMessage = null
            when (val result = profileRepository.uploadProfilePicture(bytes, filename, mimeType)) {
                is UiResult.Success -> {
                    AppMessages.show("Profile photo updated")
                    profilePicture = result.data.profilePicture
                    isUploadingPicture = false
                }
                is UiResult.Error -> {
                    isUploadingPicture = false
                    pictureMessage = result.message
                }
            }
        }
    }

    /**
     * onComplete runs once logout returns, with no check of its outcome.
     */
    fun logout(onComplete: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            onComplete()
        }
    }
}
