/*
 * Serializable wrapper that holds exactly one LeadNoteDto under a "note" key.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NoteResponse(
    val note: LeadNoteDto
)
