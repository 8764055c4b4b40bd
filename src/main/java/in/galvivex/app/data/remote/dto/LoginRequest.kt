package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The identifier is the account's email, mobile number or username.
 */
@Serializable
data class LoginRequest(
    val identifier: String,
    val password: String
)
