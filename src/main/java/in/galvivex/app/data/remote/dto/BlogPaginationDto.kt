/*
 * Holds blog list paging data; absent fields default to page 1 of 1, limit 20 and a total of zero.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogPaginationDto(
    val page: Int = 1,
    val limit: Int = 20,
    val totalCount: Int = 0,
    val totalPages: Int = 1
)
