package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormDto

/** Load state of a form being edited. */
sealed interface FormEditUiState {
    data object Loading : FormEditUiState
    data class Success(val form: FormDto) : FormEditUiState
    /**
     * Error keeps only a message string, not the underlying exception.
     */
    data class Error(val message: String) : FormEditUiState
}
