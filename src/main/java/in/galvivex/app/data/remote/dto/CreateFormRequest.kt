/*
 * Serializable request body with a required name; slug and copyFromId default to null.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateFormRequest(
    val name: String,
    val slug: String? = null,
    val copyFromId: String? = null,
)
