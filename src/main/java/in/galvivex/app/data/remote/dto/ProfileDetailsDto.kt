/*
 * Carries optional profile text, social link strings, style and picture values, and a search
 * visibility flag for kotlinx serialization.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding accept absent fields: missing strings become null and a missing
 * searchVisible becomes false.
 */
@Serializable
data class ProfileDetailsDto(
    val designation: String? = null,
    val bio: String? = null,
    val instagramUrl: String? = null,
    val facebookUrl: String? = null,
    val linkedinUrl: String? = null,
    val youtubeUrl: String? = null,
    val twitterUrl: String? = null,
    val backgroundStyle: String? = null,
    val profilePicture: String? = null,
    val searchVisible: Boolean = false,
)
