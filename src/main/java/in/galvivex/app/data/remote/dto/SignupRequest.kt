/*
 * Holds sign-up input, including both password entries and two agreement flags, for kotlinx
 * serialization.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding requires all nine fields.
 */
@Serializable
data class SignupRequest(
    val name: String,
    val username: String,
    val mobile: String,
    val email: String,
    val password: String,
    val confirmPassword: String,
    val leadCategory: String,
    val agreeTerms: Boolean,
    val agreePrivacy: Boolean
)
