/*
 * Serializable consent flag plus its creation time, kept as a plain string.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ConsentDto(
    val consent: Boolean,
    val createdAt: String
)
