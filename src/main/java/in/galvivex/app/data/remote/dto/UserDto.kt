/*
 * Serializable user record; an absent mobile decodes as null, an absent isAdmin as false.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val id: String,
    val name: String,
    val username: String,
    val email: String,
    val mobile: String? = null,
    val isAdmin: Boolean = false
)
