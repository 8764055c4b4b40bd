/*
 * Summary of one form with its status and view and submission counts.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.FormStatus
import kotlinx.serialization.Serializable

/**
 * Only id, name and status must be present when decoding; the other fields fall back to their
 * defaults.
 */
@Serializable
data class FormSummaryDto(
    val id: String,
    val slug: String = "",
    val name: String,
    val status: FormStatus,
    val totalViews: Int = 0,
    val totalSubmissions: Int = 0,
    val fieldCount: Int = 0,
    val isMain: Boolean = false
)
