/*
 * Describes a serializable request body for updating a form.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.FormStatus
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a caller may set any subset of them.
 */
@Serializable
data class UpdateFormRequest(
    val formId: String? = null,
    val name: String? = null,
    val description: String? = null,
    val buttonText: String? = null,
    val status: FormStatus? = null,
    val design: FormDesignDto? = null,
    val slug: String? = null
)
