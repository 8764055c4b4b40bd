/*
 * Serializable request body that carries a single identifier string.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(
    val identifier: String
)
