/*
 * Keeps a new support request's draft, sending flag and error as Compose state; send validates the
 * trimmed draft, calls create in the view model's scope and, on success, clears the draft and
 * passes the new ticket's id to the caller.
 */
package `in`.galvivex.app.ui.support

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.SupportRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.launch

class NewSupportRequestViewModel(
    private val repository: SupportRepository,
) : ViewModel() {
    var draft by mutableStateOf("")
        private set
    var sending by mutableStateOf(false)
        private set
    var sendError by mutableStateOf<String?>(null)
        private set

    fun onDraftChange(value: String) {
        // Caps input at 5000 characters, and any edit clears a shown error.
        draft = value.take(5000)
        sendError = null
    }

    fun send(onCreated: (ticketId: String) -> Unit) {
        if (sending) return
        // Length is checked after trimming, so nine letters padded with spaces still fail.
        if (draft.trim().length < 10) {
            sendError = "Please describe the problem in a few words (10+ characters)."
            return
        }
        sending = true
        sendError = null
        viewModelScope.launch {
            when (val res = repository.create(draft.trim())) {
                is UiResult.Success -> {
                    draft = ""
                    onCreated(res.data.ticket.id)
                }
                is UiResult.Error -> sendError = res.message
            }
            sending = false
        }
    }
}
