/*
 * Bundles identifier, otp, password and confirmPassword for kotlinx serialization; none has a
 * default.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val identifier: String,
    val otp: String,
    val password: String,
    val confirmPassword: String
)
