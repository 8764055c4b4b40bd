/*
 * Two text fields, each with a default, so either may be missing when decoding.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportContactDto(
    val replyTime: String = "",
    val channels: String = ""
)
