/*
 * Keeps the edit screen's state for one form. It loads the form through FormRepository into a
 * StateFlow of Loading, Success or Error, and runs each edit as a coroutine in viewModelScope.
 * Deleting, duplicating and toggling fields wait for the server, then reload without the spinner;
 * reordering and design changes update the Success state at once and reload only if saving fails.
 * Saving details and changing status are guarded by isBusy and patch the latest Success state once
 * the server accepts them. Failed actions go to actionError, so a loaded form is never replaced by
 * an error.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.model.FormStatus
import `in`.galvivex.app.data.remote.dto.FormDesignDto
import `in`.galvivex.app.data.remote.dto.FormFieldDto
import `in`.galvivex.app.data.repository.FormRepository
import `in`.galvivex.app.ui.components.AppMessages
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FormEditViewModel(
    private val formRepository: FormRepository,
    private val formId: String? = null
) : ViewModel() {

    private val _state = MutableStateFlow<FormEditUiState>(FormEditUiState.Loading)
    val state: StateFlow<FormEditUiState> = _state

    /**
     * Holds the running load so that the next call to load can cancel it before starting another.
     */
    private var loadJob: Job? = null

    /**
     * Set only by saveDetails and setStatus, which both return early while it is true, so a second
     * tap during a request is ignored.
     */
    var isBusy by mutableStateOf(false)
        private set

    /**
     * Kept apart from FormEditUiState.Error so that a failed action shows a message while the form
     * stays on screen.
     */
    var actionError by mutableStateOf<String?>(null)
        private set

    init {
        load()
    }

    /**
     * With showSpinner false and a form already shown, the old form stays visible until the new
     * one arrives.
     */
    fun load(showSpinner: Boolean = true) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A silent refresh keeps the already loaded form on screen
            if (showSpinner || _state.value !is FormEditUiState.Success) {
                _state.value = FormEditUiState.Loading
            }
            when (val result = formRepository.getForm(formId)) {
                is UiResult.Success -> {
                    _state.value = FormEditUiState.Success(result.data.form)
                }
                is UiResult.Error -> {
                    // A failed silent refresh is dropped and the previous form is kept; with no
                    // form loaded yet, the error is shown.
                    if (showSpinner || _state.value !is FormEditUiState.Success) {
                        _state.value = FormEditUiState.Error(result.message)
                    }
                }
            }
        }
    }

    fun deleteField(id: String) {
        viewModelScope.launch {
            actionError = null
            when (val result = formRepository.deleteField(id)) {
                is UiResult.Success -> {
                    AppMessages.show("Field deleted")
                    // The list is refetched because only the server's copy reflects the deletion.
                    load(showSpinner = false)
                }
                is UiResult.Error -> actionError = result.message
            }
        }
    }

    fun duplicateField(id: String) {
        viewModelScope.launch {
            actionError = null
            when (val result = formRepository.duplicateField(id)) {
                is UiResult.Success -> {
                    AppMessages.show("Field duplicated")
                    load(showSpinner = false)
                }
                is UiResult.Error -> actionError = result.message
            }
        }
    }

    fun moveField(from: Int, to: Int) {
        // Ignored unless a form is loaded.
        val current = _state.value as? FormEditUiState.Success ?: return
        val fields = current.form.fields
        // Rejects moves off either end: moveFieldUp(0) gives to = -1, and moveFieldDown(last)
        // gives to = size.
        if (to !in fields.indices || from == to) return
        // With fields [A, B, C], moving from 0 to 2 removes A to give [B, C], then inserts A at
        // index 2 to give [B, C, A].
        val reordered = fields.toMutableList().apply { add(to, removeAt(from)) }
        // Reorder locally first; reload from the server if saving fails
        _state.value = FormEditUiState.Success(current.form.copy(fields = reordered))
        viewModelScope.launch {
            // The complete new id order is sent, not just the moved field.
            when (val result = formRepository.reorderFields(current.form.id, reordered.map { it.id })) {
                is UiResult.Success -> Unit
                is UiResult.Error -> {
                    actionError = result.message
                    load(showSpinner = false)
                }
            }
        }
    }

    fun moveFieldUp(index: Int) = moveField(index, index - 1)

    fun moveFieldDown(index: Int) = moveField(index, index + 1)

    fun toggleFieldOptional(field: FormFieldDto) {
        viewModelScope.launch {
            actionError = null
            // Flips the required value held by the passed-in field, so the result depends on that
            // copy being current.
            when (val result = formRepository.updateField(field.id, required = !field.required)) {
                is UiResult.Success -> load(showSpinner = false)
                is UiResult.Error -> actionError = result.message
            }
        }
    }

    fun saveDetails(name: String, description: String, buttonText: String) {
        // Validation runs before the busy check, so a blank name reports an error even while
        // another save is running.
        if (name.isBlank() || buttonText.isBlank()) {
            actionError = "Form name and button text can't be empty."
            return
        }
        if (isBusy) return
        viewModelScope.launch {
            isBusy = true
            actionError = null
            val trimmedName = name.trim()
            val trimmedDescription = description.trim()
            val trimmedButton = buttonText.trim()
            when (
                val result = formRepository.updateForm(
                    formId,
                    name = trimmedName,
                    description = trimmedDescription,
                    buttonText = trimmedButton
                )
            ) {
                is UiResult.Success -> {
                    AppMessages.show("Form details saved")
                    // The state is re-read after the request, so changes made while it ran are
                    // kept.
                    val current = _state.value as? FormEditUiState.Success
                    if (current != null) {
                        _state.value = FormEditUiState.Success(
                            current.form.copy(
                                name = trimmedName,
                                description = trimmedDescription.ifBlank { null },
                                buttonText = trimmedButton
                            )
                        )
                    }
                }
                is UiResult.Error -> actionError = result.message
            }
            isBusy = false
        }
    }

    /**
     * A null argument keeps the existing value, so this cannot clear either setting.
     */
    fun updateDesign(accentColor: String? = null, buttonStyle: String? = null) {
        val current = _state.value as? FormEditUiState.Success ?: return
        // A form with no design starts from FormDesignDto defaults.
        val existing = current.form.design ?: FormDesignDto()
        val updated = existing.copy(
            accentColor = accentColor ?: existing.accentColor,
            buttonStyle = buttonStyle ?: existing.buttonStyle
        )
        _state.value = FormEditUiState.Success(current.form.copy(design = updated))
        viewModelScope.launch {
            actionError = null
            // The whole merged design is sent, not only the changed property.
            when (val result = formRepository.updateForm(formId, design = updated)) {
                is UiResult.Success -> Unit
                is UiResult.Error -> {
                    actionError = result.message
                    load(showSpinner = false)
                }
            }
        }
    }

    fun setStatus(status: FormStatus) {
        val current = _state.value as? FormEditUiState.Success ?: return
        if (isBusy) return
        // Only publishing requires fields; any other status may be set on an empty form.
        if (status == FormStatus.PUBLISHED && current.form.fields.isEmpty()) {
            actionError = "Add at least one field before publishing your form."
            return
        }
        viewModelScope.launch {
            isBusy = true
            actionError = null
            when (val result = formRepository.updateForm(formId, status = status)) {
                is UiResult.Success -> {
                    AppMessages.show(
                        when {
                            status == FormStatus.PAUSED -> "Form unpublished"
                            current.form.status == FormStatus.PUBLISHED -> "Form republished"
                            else -> "Form published"
                        }
                    )
                    // Applied to the form as it is now, so a reorder or design change made meanwhile stays.
                    (_state.value as? FormEditUiState.Success)?.let { latest ->
                        _state.value = FormEditUiState.Success(latest.form.copy(status = status))
                    }
                }
                is UiResult.Error -> actionError = result.message
            }
            // Reached after both success and error, so the busy guard is released either way.
            isBusy = false
        }
    }
}
