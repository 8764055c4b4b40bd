/*
 * Serializable wrapper whose one required field property nests a FormFieldDto.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FormFieldResponse(
    val field: FormFieldDto
)
