/*
 * Three screen states for leads: loading, a loaded lead list, or an error message.
 */
package `in`.galvivex.app.ui.leads

import `in`.galvivex.app.data.remote.dto.LeadDto

sealed interface LeadsUiState {
    data object Loading : LeadsUiState
    data class Success(val leads: List<LeadDto>) : LeadsUiState
    data class Error(val message: String) : LeadsUiState
}
