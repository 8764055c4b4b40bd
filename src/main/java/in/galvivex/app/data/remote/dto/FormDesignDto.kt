/*
 * Carries optional accent color and button style strings; missing fields deserialize to null.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FormDesignDto(
    val accentColor: String? = null,
    val buttonStyle: String? = null
)
