/*
 * Holds the forms list screen's state and its create-form flow. Loading puts Loading, Success or
 * Error into a StateFlow. Creating checks the name and slug against the list shown, calls the
 * repository, then quietly reloads and passes the new form's id to the callback. creating and
 * createError are Compose state read by the UI.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.remote.dto.FormSummaryDto
import `in`.galvivex.app.data.repository.FormRepository
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.slugProblem
import `in`.galvivex.app.util.slugify
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FormsListViewModel(private val formRepository: FormRepository) : ViewModel() {

    private val _state = MutableStateFlow<FormsListUiState>(FormsListUiState.Loading)
    val state: StateFlow<FormsListUiState> = _state

    var creating by mutableStateOf(false); private set
    var createError by mutableStateOf<String?>(null); private set

    init { load() }

    fun load(showSpinner: Boolean = true) {
        viewModelScope.launch {
            // Show the error only when nothing is displayed; on a background refresh keep what's displayed.
            val hadData = _state.value is FormsListUiState.Success
            // With showSpinner false and a list already shown, the old list stays visible and a
            // failed refresh is ignored. Without shown data it falls back to Loading and may show
            // Error.
            if (showSpinner || !hadData) _state.value = FormsListUiState.Loading
            when (val r = formRepository.listForms()) {
                is UiResult.Success -> _state.value = FormsListUiState.Success(r.data)
                is UiResult.Error -> if (showSpinner || !hadData) _state.value = FormsListUiState.Error(r.message)
            }
        }
    }

    fun clearCreateError() { createError = null }

    /** Creates a form (optionally pre-filled from an existing one) and invokes [onCreated] with its id, or sets [createError]. */
    fun create(name: String, slugInput: String, copyFrom: FormSummaryDto?, onCreated: (String) -> Unit) {
        if (creating) return
        // A blank slug field falls back to the name, so both go through slugify.
        val slug = (if (slugInput.isBlank()) name else slugInput).slugify()
        // Duplicates are checked only against the loaded list. If the list is not in Success,
        // nothing is checked locally.
        val existing = (_state.value as? FormsListUiState.Success)?.data?.forms ?: emptyList()
        createError = when {
            name.isBlank() -> "Enter a form name"
            // slugProblem returns a message or null, so its result becomes the error text
            // directly.
            slugProblem(slug) != null -> slugProblem(slug)
            existing.any { it.slug == slug } -> "You already have a form with this link"
            else -> null
        }
        if (createError != null) return
        viewModelScope.launch {
            creating = true
            when (val r = formRepository.createForm(name.trim(), slug, copyFrom?.id)) {
                is UiResult.Success -> {
                    // The reload runs without a spinner so the list stays visible and picks up the
                    // new form.
                    load(showSpinner = false)
                    onCreated(r.data.form.id)
                }
                is UiResult.Error -> createError = r.message
            }
            creating = false
        }
    }
}
