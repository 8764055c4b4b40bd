/*
 * Serializable set of optional numeric bounds and a selection cap; any field missing from the
 * input decodes as null.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FieldValidationDto(
    val min: Double? = null,
    val max: Double? = null,
    val maxSelections: Int? = null
)
