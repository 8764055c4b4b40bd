/*
 * Serializable payload holding the username returned by a username update.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUsernameResponse(
    val username: String
)
