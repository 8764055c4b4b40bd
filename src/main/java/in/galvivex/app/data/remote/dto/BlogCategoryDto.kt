/*
 * Serializable blog category record; a missing blogsCount decodes as 0.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogCategoryDto(
    val id: String,
    val name: String,
    val slug: String,
    val blogsCount: Int = 0,
)
