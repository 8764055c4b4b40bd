/*
 * Pairs a user record with profile details for serialization; both keys are required when
 * decoding.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProfileResponse(
    val user: ProfileUserDto,
    val profile: ProfileDetailsDto
)
