/*
 * Serializable notification record: absent type, leadId or isRead keys take their defaults, while
 * id, message and createdAt must be present.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotificationDto(
    val id: String,
    val type: String = "SYSTEM",
    val message: String,
    val leadId: String? = null,
    val isRead: Boolean = false,
    val createdAt: String
)
