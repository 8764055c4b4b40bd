/*
 * Models the lead detail screen as loading, a loaded lead, or an error message.
 */
package `in`.galvivex.app.ui.leads

import `in`.galvivex.app.data.remote.dto.LeadDetailDto

sealed interface LeadDetailUiState {
    data object Loading : LeadDetailUiState
    data class Success(val lead: LeadDetailDto) : LeadDetailUiState
    data class Error(val message: String) : LeadDetailUiState
}
