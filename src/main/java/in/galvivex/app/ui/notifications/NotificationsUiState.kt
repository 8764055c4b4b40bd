/*
 * Models the notification screen as loading, an error message, or loaded items with an unread
 * count and a more-pages flag.
 */
package `in`.galvivex.app.ui.notifications

import `in`.galvivex.app.data.remote.dto.NotificationDto

sealed interface NotificationsUiState {
    data object Loading : NotificationsUiState
    data class Success(val items: List<NotificationDto>, val unread: Int, val hasMore: Boolean) : NotificationsUiState
    data class Error(val message: String) : NotificationsUiState
}
