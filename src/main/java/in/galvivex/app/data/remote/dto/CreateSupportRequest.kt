/*
 * Serializable request body holding a single required message string.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateSupportRequest(
    val message: String,
)
