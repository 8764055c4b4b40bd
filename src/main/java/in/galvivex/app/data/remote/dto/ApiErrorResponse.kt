/*
 * Error payload whose error and reason fields default to null when missing.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorResponse(
    val error: String? = null,
    val reason: String? = null
)
