/*
 * Serializable shape of one lead note: its id, its text and its creation time as a string.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LeadNoteDto(
    val id: String,
    val note: String,
    val createdAt: String
)
