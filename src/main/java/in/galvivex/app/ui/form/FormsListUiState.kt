/*
 * Screen states for the forms list: loading, the fetched list response, or an error message.
 */
package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormsListResponse

sealed interface FormsListUiState {
    data object Loading : FormsListUiState
    data class Success(val data: FormsListResponse) : FormsListUiState
    data class Error(val message: String) : FormsListUiState
}
