/*
 * States of a support ticket list screen: loading, a list of ticket DTOs, or an error message.
 */
package `in`.galvivex.app.ui.support

import `in`.galvivex.app.data.remote.dto.SupportTicketDto

sealed interface SupportListUiState {
    data object Loading : SupportListUiState
    data class Success(val tickets: List<SupportTicketDto>) : SupportListUiState
    data class Error(val message: String) : SupportListUiState
}
