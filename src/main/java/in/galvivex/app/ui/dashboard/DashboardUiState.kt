package `in`.galvivex.app.ui.dashboard

import `in`.galvivex.app.data.remote.dto.DashboardResponse

sealed interface DashboardUiState {
    data object Loading : DashboardUiState
    data class Success(val data: DashboardResponse) : DashboardUiState
    data class Error(val message: String) : DashboardUiState
}
