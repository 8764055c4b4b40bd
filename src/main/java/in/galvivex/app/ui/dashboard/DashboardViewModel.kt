package `in`.galvivex.app.ui.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.DashboardRepository
import `in`.galvivex.app.data.repository.NotificationRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val dashboardRepository: DashboardRepository,
    private val notificationRepository: NotificationRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<DashboardUiState>(DashboardUiState.Loading)
    val state: StateFlow<DashboardUiState> = _state

    var unreadCount by mutableIntStateOf(0)
        private set

    private var loadJob: Job? = null

    init {
        load()
    }

    /**
     * With [showSpinner] false, stats already on screen stay there while they reload, and a
     * failed reload keeps them.
     */
    fun load(showSpinner: Boolean = true) {
        // A newer load replaces an older one still waiting, so a stale answer never lands last.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val hadStats = _state.value is DashboardUiState.Success
            if (showSpinner || !hadStats) _state.value = DashboardUiState.Loading
            when (val result = dashboardRepository.getStats()) {
                is UiResult.Success -> _state.value = DashboardUiState.Success(result.data)
                is UiResult.Error -> if (showSpinner || !hadStats) _state.value = DashboardUiState.Error(result.message)
            }
        }
        viewModelScope.launch {
            // A failed count leaves the last one shown; the bell is secondary to the stats.
            (notificationRepository.unreadCount() as? UiResult.Success)?.let { unreadCount = it.data }
        }
    }
}
