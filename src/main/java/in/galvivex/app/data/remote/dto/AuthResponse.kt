/*
 * Serializable holder pairing a token string with a UserDto for kotlinx.serialization.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val user: UserDto
)
