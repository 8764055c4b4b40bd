/*
 * Holds four user strings for serialization; each is required and non-null when decoded.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUserDto(
    val name: String,
    val username: String,
    val email: String,
    val mobile: String
)
