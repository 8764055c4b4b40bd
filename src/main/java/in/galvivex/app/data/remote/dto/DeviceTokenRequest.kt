/*
 * Serializable request body that carries a single token string.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenRequest(
    val token: String
)
