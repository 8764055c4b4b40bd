/*
 * Holds the notification screen's state and fills it from the repository: init loads the first
 * page, loadMore appends older pages, and the mark-read calls update read flags and the unread
 * count. All of this is written to one StateFlow, and paging and marking act only while it holds a
 * Success. loadMore and markAllRead re-read the state after their request returns, so they build
 * on whatever changed in the meantime.
 */
package `in`.galvivex.app.ui.notifications

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.remote.dto.NotificationDto
import `in`.galvivex.app.data.repository.NotificationRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NotificationsViewModel(private val repository: NotificationRepository) : ViewModel() {

    private val _state = MutableStateFlow<NotificationsUiState>(NotificationsUiState.Loading)
    val state: StateFlow<NotificationsUiState> = _state

    /**
     * Compose-observable flag that stops a second loadMore from starting while one page request is
     * still running.
     */
    var loadingMore by mutableStateOf(false)
        private set

    init {
        load()
    }

    /**
     * With [showSpinner] false, a list already on screen stays there while
     * it reloads, and a failed reload keeps that list instead of replacing
     * it with an error state.
     */
    fun load(showSpinner: Boolean = true) {
        viewModelScope.launch {
            // Falls back to the spinner when there is no list on screen to keep.
            if (showSpinner || _state.value !is NotificationsUiState.Success) {
                _state.value = NotificationsUiState.Loading
            }
            _state.value = when (val result = repository.list()) {
                is UiResult.Success -> NotificationsUiState.Success(
                    result.data.notifications,
                    result.data.unreadCount,
                    result.data.hasMore,
                )
                is UiResult.Error -> if (!showSpinner && _state.value is NotificationsUiState.Success) {
                    // Leaves the existing list in place, so a silent reload that fails is not
                    // shown as an error.
                    _state.value
                } else {
                    NotificationsUiState.Error(result.message)
                }
            }
        }
    }

    fun loadMore() {
        val current = _state.value as? NotificationsUiState.Success ?: return
        // An empty list has no last item to page from, so paging only starts from a non-empty
        // list.
        if (loadingMore || current.items.isEmpty()) return
        loadingMore = true
        viewModelScope.launch {
            // The cursor is the createdAt of the oldest loaded item, so the repository returns
            // items created before it.
            val before = current.items.last().createdAt
            when (val result = repository.list(before)) {
                // Added to the list as it is now, so a markRead or reload made meanwhile stays.
                is UiResult.Success -> (_state.value as? NotificationsUiState.Success)?.let { latest ->
                    _state.value = latest.copy(
                        items = latest.items + result.data.notifications,
                        hasMore = result.data.hasMore,
                    )
                }
                is UiResult.Error -> Unit
            }
            // Cleared after both success and error, so a failed page does not block later loadMore
            // calls.
            loadingMore = false
        }
    }

    /** Marks a single notification read, updating local state optimistically. */
    fun markRead(item: NotificationDto) {
        val current = _state.value as? NotificationsUiState.Success ?: return
        // Returns early for an unknown or already-read id, so the unread count is not lowered
        // twice for one item.
        if (current.items.none { it.id == item.id && !it.isRead }) return

        // Updates the screen before the server call; unread is floored at 0, so a count of 0 stays
        // 0 instead of becoming -1.
        _state.value = current.copy(
            items = current.items.map { if (it.id == item.id) it.copy(isRead = true) else it },
            unread = (current.unread - 1).coerceAtLeast(0),
        )

        viewModelScope.launch {
            // The result is not checked, so the local read state stays whatever the server
            // replies.
            repository.markRead(item.id)
        }
    }

    fun markAllRead() {
        if (_state.value !is NotificationsUiState.Success) return
        viewModelScope.launch {
            // Unlike markRead, the local state changes only after the server reports success.
            when (repository.markAllRead()) {
                is UiResult.Success -> (_state.value as? NotificationsUiState.Success)?.let { latest ->
                    _state.value = latest.copy(
                        items = latest.items.map { it.copy(isRead = true) },
                        unread = 0,
                    )
                }
                is UiResult.Error -> Unit
            }
        }
    }
}
