/*
 * Serializable support ticket summary, where decoding fills in true whenever the payload omits
 * canReply.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportTicketInfoDto(
    val id: String,
    val number: Int,
    val title: String,
    val status: String,
    val statusLabel: String,
    val createdAt: String,
    val canReply: Boolean = true
)
