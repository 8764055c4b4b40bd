/*
 * Carries an ordered list of strings for serialization; formId may be absent and then defaults to
 * null.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReorderFieldsRequest(
    val order: List<String>,
    val formId: String? = null
)
