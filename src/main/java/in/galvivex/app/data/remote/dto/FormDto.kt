/*
 * Serializable shape of a form: its identity, texts, status, counters, optional design and list of
 * fields.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.FormStatus
import kotlinx.serialization.Serializable

/**
 * Keys with defaults may be absent when decoding, leaving slug empty, counts at zero and fields
 * empty, while id, name, status and buttonText are required.
 */
@Serializable
data class FormDto(
    val id: String,
    val slug: String = "",
    val name: String,
    val description: String? = null,
    val status: FormStatus,
    val buttonText: String,
    val totalViews: Int = 0,
    val totalSubmissions: Int = 0,
    val design: FormDesignDto? = null,
    val fields: List<FormFieldDto> = emptyList(),
)
