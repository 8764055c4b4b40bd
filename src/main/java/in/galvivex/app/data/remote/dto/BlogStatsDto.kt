/*
 * Blog post counts plus view and lead totals, decoded by kotlinx.serialization; any field missing
 * from the input defaults to zero.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogStatsDto(
    val totalPosts: Int = 0,
    val published: Int = 0,
    val drafts: Int = 0,
    val scheduled: Int = 0,
    val unpublished: Int = 0,
    val totalViews: Int = 0,
    val totalLeads: Int = 0,
)
