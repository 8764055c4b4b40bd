/*
 * Bundles blog stats with top and recent posts; missing keys decode as zeroed stats or empty
 * lists.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogStatsResponse(
    val stats: BlogStatsDto = BlogStatsDto(),
    val topPosts: List<BlogDto> = emptyList(),
    val recentPosts: List<BlogDto> = emptyList(),
)
