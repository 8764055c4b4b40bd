/*
 * Models one blog list reply; blogs, stats and paging fall back to empty defaults when absent from
 * the JSON.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogListResponse(
    val blogs: List<BlogDto> = emptyList(),
    val stats: BlogStatsDto = BlogStatsDto(),
    val pagination: BlogPaginationDto = BlogPaginationDto()
)
