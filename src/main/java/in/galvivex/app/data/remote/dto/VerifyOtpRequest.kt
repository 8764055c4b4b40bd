/*
 * Serializable request body carrying an identifier and its otp.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpRequest(
    val identifier: String,
    val otp: String
)
