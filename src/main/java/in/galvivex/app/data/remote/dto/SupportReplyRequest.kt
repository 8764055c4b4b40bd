/*
 * Serializable request body that carries only the reply's message text.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportReplyRequest(val message: String)
