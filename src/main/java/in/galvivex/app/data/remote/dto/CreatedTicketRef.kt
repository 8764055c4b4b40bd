/*
 * Wraps one required string id in a kotlinx-serializable data class.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails when the input lacks id, since it has no default.
 */
@Serializable
data class CreatedTicketRef(val id: String)
