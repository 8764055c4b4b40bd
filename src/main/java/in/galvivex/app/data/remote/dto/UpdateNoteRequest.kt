/*
 * Carries the new note text for an update; unlike the lead update request, this field is required.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateNoteRequest(
    val note: String,
)
