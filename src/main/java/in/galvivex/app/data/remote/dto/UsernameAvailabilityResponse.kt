/*
 * Serializable availability flag plus an optional reason, which is null when the field is absent.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UsernameAvailabilityResponse(
    val available: Boolean,
    val reason: String? = null
)
