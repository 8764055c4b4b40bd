/*
 * Serializable lead source form that carries only its name as text.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LeadSourceFormDto(
    val name: String
)
