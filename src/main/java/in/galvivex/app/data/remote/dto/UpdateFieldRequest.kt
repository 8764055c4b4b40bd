/*
 * Serializable request of field properties; each defaults to null, so callers set only the ones
 * they need.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateFieldRequest(
    val label: String? = null,
    val placeholder: String? = null,
    val description: String? = null,
    val required: Boolean? = null,
    val options: List<String>? = null,
    val validation: FieldValidationDto? = null,
)
