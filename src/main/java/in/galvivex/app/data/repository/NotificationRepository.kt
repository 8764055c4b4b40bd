/*
 * Exposes the notification endpoints of ApiService as suspend functions that each route their
 * request through safeApiCall and return its UiResult; unreadCount also reduces a successful
 * response to its counter and passes errors through unchanged.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.MarkReadRequest
import `in`.galvivex.app.data.remote.dto.NotificationsResponse
import `in`.galvivex.app.data.remote.dto.OkResponse
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall

class NotificationRepository(private val api: ApiService) {

    /**
     * Pages are requested 30 at a time; before is forwarded as given and defaults to null for the
     * first call.
     */
    suspend fun list(before: String? = null): UiResult<NotificationsResponse> =
        safeApiCall { api.getNotifications(limit = 30, before = before) }

    // Only the unread counter of the response is needed, so a single item is requested.
    suspend fun unreadCount(): UiResult<Int> =
        when (val result = safeApiCall { api.getNotifications(limit = 1, before = null) }) {
            is UiResult.Success -> UiResult.Success(result.data.unreadCount)
            is UiResult.Error -> result
        }

    /**
     * Always sends read = true.
     */
    suspend fun markRead(id: String): UiResult<OkResponse> =
        safeApiCall { api.markNotification(id, MarkReadRequest(read = true)) }

    suspend fun markAllRead(): UiResult<OkResponse> =
        safeApiCall { api.markAllNotificationsRead() }
}
