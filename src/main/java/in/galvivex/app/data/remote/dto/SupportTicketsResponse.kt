/*
 * Wraps decoded tickets, and a missing tickets field yields an empty list.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportTicketsResponse(
    val tickets: List<SupportTicketDto> = emptyList()
)
