package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A single help entry: question [q] and answer [a].
 */
@Serializable
data class HelpItemDto(val q: String, val a: String)
