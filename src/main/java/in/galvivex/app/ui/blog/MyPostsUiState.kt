/*
 * Describes a posts screen as loading, loaded with posts plus stats, or failed with a message.
 */
package `in`.galvivex.app.ui.blog

import `in`.galvivex.app.data.remote.dto.BlogDto
import `in`.galvivex.app.data.remote.dto.BlogStatsDto

sealed interface MyPostsUiState {
    data object Loading : MyPostsUiState
    data class Success(val posts: List<BlogDto>, val stats: BlogStatsDto) : MyPostsUiState
    data class Error(val message: String) : MyPostsUiState
}
