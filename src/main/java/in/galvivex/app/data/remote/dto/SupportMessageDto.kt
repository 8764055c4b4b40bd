/*
 * Serializable support message whose id, sender, body and creation time stay plain strings.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportMessageDto(
    val id: String,
    val from: String,
    val body: String,
    val createdAt: String
)
