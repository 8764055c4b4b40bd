/*
 * Serializable form field; when decoding, only id and label are required, and other properties
 * fall back to their defaults, with fieldType becoming SHORT_TEXT.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.FieldType
import kotlinx.serialization.Serializable

@Serializable
data class FormFieldDto(
    val id: String,
    val fieldType: FieldType = FieldType.SHORT_TEXT,
    val label: String,
    val placeholder: String? = null,
    val description: String? = null,
    val required: Boolean = false,
    val options: List<String>? = null,
    val validation: FieldValidationDto? = null
)
