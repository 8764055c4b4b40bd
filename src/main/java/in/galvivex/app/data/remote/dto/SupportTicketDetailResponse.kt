/*
 * Serializable ticket detail, where a missing messages field decodes as an empty list.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportTicketDetailResponse(
    val ticket: SupportTicketInfoDto,
    val messages: List<SupportMessageDto> = emptyList()
)
