/*
 * Holds a support list as a StateFlow and help content as Compose state, and starts loading both
 * in init. The two loads run in separate coroutines on viewModelScope, so either may finish first.
 * load maps the repository's UiResult to Success or Error. Its showSpinner flag decides whether a
 * list already on screen gives way to Loading or, on failure, to Error.
 */
package `in`.galvivex.app.ui.support

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.remote.dto.HelpContentDto
import `in`.galvivex.app.data.repository.Content
import `in`.galvivex.app.data.repository.ContentRepository
import `in`.galvivex.app.data.repository.SupportRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SupportViewModel(
    private val repository: SupportRepository,
    private val contentRepository: ContentRepository,
) : ViewModel() {
    /**
     * Starts as Loading, so a collector sees a loading state before init's coroutine returns.
     */
    private val _state = MutableStateFlow<SupportListUiState>(SupportListUiState.Loading)
    val state: StateFlow<SupportListUiState> = _state
    /**
     * Stays null until contentRepository.help() returns; private set leaves init as the only
     * writer.
     */
    var help by mutableStateOf<Content<HelpContentDto>?>(null)
        private set

    init {
        load()
        viewModelScope.launch { help = contentRepository.help() }
    }

    /**
     * With showSpinner false and a Success already shown, the list stays visible during the
     * refresh. For example, Success then a failed load(false) keeps Success, while Error then
     * load(false) goes Loading then Error.
     */
    fun load(showSpinner: Boolean = true) {
        viewModelScope.launch {
            if (showSpinner || _state.value !is SupportListUiState.Success) _state.value = SupportListUiState.Loading
            // A silent refresh that fails keeps the list already shown
            _state.value = when (val result = repository.list()) {
                is UiResult.Success -> SupportListUiState.Success(result.data.tickets)
                is UiResult.Error -> if (showSpinner || _state.value !is SupportListUiState.Success) {
                    SupportListUiState.Error(result.message)
                } else {
                    // Writing the current value back leaves the shown list unchanged.
                    _state.value
                }
            }
        }
    }
}
