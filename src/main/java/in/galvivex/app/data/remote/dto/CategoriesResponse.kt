package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Response wrapper for the blog category list.
 *
 * A missing `categories` field is tolerated and defaults to an empty list.
 */
@Serializable
data class CategoriesResponse(
    val categories: List<BlogCategoryDto> = emptyList(),
)
