/*
 * Serializable response holding one required profilePicture string.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails if profilePicture is absent, since it has no default.
 */
@Serializable
data class UpdateProfilePictureResponse(
    val profilePicture: String
)
