/*
 * States of a single ticket screen: loading, the loaded detail response, or an error message to
 * show.
 */
package `in`.galvivex.app.ui.support

import `in`.galvivex.app.data.remote.dto.SupportTicketDetailResponse

sealed interface SupportTicketUiState {
    data object Loading : SupportTicketUiState
    data class Success(val data: SupportTicketDetailResponse) : SupportTicketUiState
    data class Error(val message: String) : SupportTicketUiState
}
