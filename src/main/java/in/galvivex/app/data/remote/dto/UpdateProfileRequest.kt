package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Profile update body. All fields are optional; null fields are left out of
 * the encoded output unless defaults are encoded.
 */
@Serializable
data class UpdateProfileRequest(
    val name: String? = null,
    val designation: String? = null,
    val bio: String? = null,
    val instagramUrl: String? = null,
    val facebookUrl: String? = null,
    val linkedinUrl: String? = null,
    val youtubeUrl: String? = null,
    val twitterUrl: String? = null,
    val backgroundStyle: String? = null,
    val searchVisible: Boolean? = null,
)
