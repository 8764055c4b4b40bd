/*
 * Wraps a FormDto with a username; a missing username decodes to its default.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FormResponse(
    val form: FormDto,
    val username: String = ""
)
