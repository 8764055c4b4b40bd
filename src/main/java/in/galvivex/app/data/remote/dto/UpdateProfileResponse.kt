/*
 * Holds a profile as the single field serialized under the key "profile".
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileResponse(val profile: ProfileDetailsDto)
