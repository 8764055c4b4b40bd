/*
 * Screen states for one form: loading, the loaded form with a username, or an error message.
 */
package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormDto

sealed interface FormUiState {
    data object Loading : FormUiState
    data class Success(val form: FormDto, val username: String) : FormUiState
    data class Error(val message: String) : FormUiState
}
