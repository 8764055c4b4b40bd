/*
 * A serializable heading and body pair, decoded from the API's JSON.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LegalSectionDto(
    val heading: String,
    val body: String
)
