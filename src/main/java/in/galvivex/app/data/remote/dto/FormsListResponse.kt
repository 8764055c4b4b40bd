/*
 * Serializable form-list payload: username, a form limit defaulting to 10, and form summaries
 * defaulting to empty.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FormsListResponse(
    val username: String = "",
    val maxForms: Int = 10,
    val forms: List<FormSummaryDto> = emptyList(),
)
