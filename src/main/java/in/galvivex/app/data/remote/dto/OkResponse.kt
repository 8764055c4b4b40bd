/*
 * Decodes a success flag, which reads as true when the JSON leaves it out.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean = true)
