/*
 * Serializable answer to one lead form field; when the JSON omits fieldType, decoding falls back
 * to SHORT_TEXT.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.FieldType
import kotlinx.serialization.Serializable

@Serializable
data class LeadResponseItemDto(
    val id: String,
    val fieldLabel: String,
    val fieldType: FieldType = FieldType.SHORT_TEXT,
    val value: String
)
