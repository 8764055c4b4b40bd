/*
 * Serializable body holding a single note string, encoded with kotlinx.serialization.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AddNoteRequest(
    val note: String
)
