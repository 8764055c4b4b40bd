/*
 * Serializable request body describing a new form field, its type, label and optional settings.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.FieldType
import kotlinx.serialization.Serializable

/**
 * Only fieldType and label must be supplied, and every other property defaults to null.
 */
@Serializable
data class CreateFieldRequest(
    val fieldType: FieldType,
    val label: String,
    val placeholder: String? = null,
    val description: String? = null,
    val required: Boolean? = null,
    val options: List<String>? = null,
    val validation: FieldValidationDto? = null,
    val formId: String? = null
)
