/*
 * Holds the leads screen's search text and filter and turns them into a stream of LeadsUiState
 * values. Every change to the query or the filter ends in fetchLeads, which cancels any running
 * fetch so only the latest request writes state. Typing is debounced by restarting a 300 ms search
 * job on each keystroke, and clearing the filters cancels a pending debounced search first.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.LeadRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LeadsViewModel(
    private val leadRepository: LeadRepository,
    initialStatus: String? = "ALL",
    private val formId: String? = null,
) : ViewModel() {

    var searchQuery by mutableStateOf("")
        private set

    /**
     * An initialStatus that matches no filter's apiValue, including null, starts on ALL.
     */
    var selectedFilter by mutableStateOf(
        LeadFilter.entries.firstOrNull { it.apiValue == initialStatus } ?: LeadFilter.ALL,
    )
        private set

    private val _state = MutableStateFlow<LeadsUiState>(LeadsUiState.Loading)
    val state: StateFlow<LeadsUiState> = _state

    private var fetchJob: Job? = null
    private var searchJob: Job? = null

    init {
        // Loads leads at construction using the initial filter and an empty query.
        fetchLeads()
    }

    fun onSearchQueryChange(value: String) {
        searchQuery = value
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(300) // debounce keystrokes
            fetchLeads()
        }
    }

    fun onFilterSelected(filter: LeadFilter) {
        selectedFilter = filter
        fetchLeads()
    }

    fun clearFilters() {
        // Cancelled first so a pending debounced search cannot refetch after the reset.
        searchJob?.cancel()
        searchQuery = ""
        selectedFilter = LeadFilter.ALL
        fetchLeads()
    }

    fun fetchLeads(showSpinner: Boolean = true) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            val wasSuccess = _state.value is LeadsUiState.Success
            // With showSpinner false and a list already shown, the list stays visible during the
            // refresh; otherwise Loading is shown.
            if (showSpinner || !wasSuccess) _state.value = LeadsUiState.Loading
            when (val result = leadRepository.getLeads(searchQuery, selectedFilter.apiValue, formId)) {
                is UiResult.Success -> {
                    _state.value = LeadsUiState.Success(result.data.leads)
                }
                is UiResult.Error -> {
                    // A silent refresh that fails keeps the data already shown.
                    if (showSpinner || !wasSuccess) {
                        _state.value = LeadsUiState.Error(result.message)
                    }
                }
            }
        }
    }
}
