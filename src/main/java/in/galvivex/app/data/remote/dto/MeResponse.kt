/*
 * Wraps the user object that the API returns under a top-level user key.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(val user: UserDto)
