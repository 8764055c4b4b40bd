/*
 * Loads one form through the repository into a StateFlow of FormUiState, then lets the screen
 * change the form's link slug or delete the form. Both actions work only on a loaded Success
 * state. They share the Compose-observable busy flag to refuse a second request while one is
 * running. actionError holds slug validation or update failures until the screen clears it. load
 * runs once at construction, and a refresh without the spinner leaves existing content in place if
 * it fails.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import `in`.galvivex.app.data.repository.FormRepository
import `in`.galvivex.app.ui.components.AppMessages
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.slugProblem
import `in`.galvivex.app.util.slugify

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FormViewModel(
    private val formRepository: FormRepository,
    private val formId: String? = null,
) : ViewModel() {

    private val _state = MutableStateFlow<FormUiState>(FormUiState.Loading)
    val state: StateFlow<FormUiState> = _state
    var busy by mutableStateOf(false)
        private set
    var actionError by mutableStateOf<String?>(null)
        private set

    init { load() }

    fun load(showSpinner: Boolean = true) {
        viewModelScope.launch {
            // A silent refresh keeps the form already on screen, even if it fails.
            val hadContent = _state.value is FormUiState.Success
            if (showSpinner || !hadContent) _state.value = FormUiState.Loading
            when (val r = formRepository.getForm(formId)) {
                is UiResult.Success ->
                    _state.value = FormUiState.Success(r.data.form, r.data.username)
                is UiResult.Error ->
                    if (showSpinner || !hadContent) _state.value = FormUiState.Error(r.message)
            }
        }
    }

    fun clearActionError() { actionError = null }

    fun changeLink(input: String, onDone: () -> Unit) {
        // Without a loaded form there is nothing to edit, so the call is ignored.
        val current = _state.value as? FormUiState.Success ?: return
        val slug = input.slugify()
        // Validation runs before the busy check and also clears any earlier error when the slug is
        // valid; a non-null problem stops the update.
        actionError = slugProblem(slug)
        if (actionError != null || busy) return
        // An unchanged slug sends no request, but the callback still runs as it would after a
        // success.
        if (slug == current.form.slug) { onDone(); return }
        viewModelScope.launch {
            busy = true
            when (val r = formRepository.updateForm(current.form.id, slug = slug)) {
                is UiResult.Success -> {
                    // The cached state is patched instead of reloaded, which keeps the username
                    // and every other form field as they were.
                    _state.value = current.copy(form = current.form.copy(slug = slug))
                    AppMessages.show("Link updated. The old link no longer works.")
                    onDone()
                }
                is UiResult.Error -> actionError = r.message
            }
            // Reset after either outcome, so a failed request leaves the actions usable again.
            busy = false
        }
    }

    fun delete(onDeleted: () -> Unit) {
        val current = _state.value as? FormUiState.Success ?: return
        if (busy) return
        viewModelScope.launch {
            busy = true
            when (val r = formRepository.deleteForm(current.form.id)) {
                is UiResult.Success -> { AppMessages.show("Form deleted"); onDeleted() }
                is UiResult.Error -> AppMessages.error(r.message)
            }
            // Runs after onDeleted too, so busy never stays set after the request finishes.
            busy = false
        }
    }
}
