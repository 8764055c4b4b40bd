package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Request body for creating a blog category; carries only the `name`.
 */
@Serializable
data class CreateCategoryRequest(
    val name: String,
)
