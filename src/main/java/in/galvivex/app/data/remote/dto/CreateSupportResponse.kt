/*
 * Serializable response that wraps one required CreatedTicketRef under the ticket field.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateSupportResponse(
    val ticket: CreatedTicketRef,
)
