/*
 * Loads one support ticket's detail into a StateFlow on creation and lets the user post replies;
 * after a reply succeeds it reloads quietly, so the shown ticket stays on screen instead of a
 * spinner.
 */
package `in`.galvivex.app.ui.support

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.SupportRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SupportTicketViewModel(
    private val repository: SupportRepository,
    private val ticketId: String,
) : ViewModel() {
    private val _state = MutableStateFlow<SupportTicketUiState>(SupportTicketUiState.Loading)
    val state: StateFlow<SupportTicketUiState> = _state

    var reply by mutableStateOf("")
    var sending by mutableStateOf(false)
        private set
    var sendError by mutableStateOf<String?>(null)
        private set

    fun load(showSpinner: Boolean = true) {
        viewModelScope.launch {
            // A quiet reload still shows Loading when nothing has loaded yet, since there is no
            // ticket to keep.
            if (showSpinner || _state.value !is SupportTicketUiState.Success) {
                _state.value = SupportTicketUiState.Loading
            }
            _state.value = when (val result = repository.detail(ticketId)) {
                is UiResult.Success -> SupportTicketUiState.Success(result.data)
                is UiResult.Error -> {
                    // When a quiet reload fails over loaded data, the old Success is kept and the
                    // error is dropped.
                    if (!showSpinner && _state.value is SupportTicketUiState.Success) _state.value
                    else SupportTicketUiState.Error(result.message)
                }
            }
        }
    }

    fun send() {
        // Ignores taps while a reply is in flight or when the text is only whitespace.
        if (sending || reply.isBlank()) return
        sending = true
        sendError = null
        viewModelScope.launch {
            when (val r = repository.reply(ticketId, reply.trim())) {
                is UiResult.Success -> {
                    reply = ""
                    // load starts its own coroutine, so sending turns false before the refreshed
                    // detail arrives.
                    load(showSpinner = false)
                }
                is UiResult.Error -> sendError = r.message
            }
            sending = false
        }
    }

    init { load() }
}
