/*
 * Decodes a page of notifications; missing JSON fields default to an empty list, zero unread and
 * no further pages.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsResponse(
    val notifications: List<NotificationDto> = emptyList(),
    val unreadCount: Int = 0,
    val hasMore: Boolean = false,
)
