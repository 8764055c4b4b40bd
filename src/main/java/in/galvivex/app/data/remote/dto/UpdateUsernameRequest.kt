/*
 * Holds a username string as the single field serialized under the key "username".
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUsernameRequest(val username: String)
