/*
 * Represents the blog dashboard screen as one of three states: loading, an error with a message,
 * or loaded stats with top and recent posts.
 */
package `in`.galvivex.app.ui.blog

import `in`.galvivex.app.data.remote.dto.BlogDto
import `in`.galvivex.app.data.remote.dto.BlogStatsDto

sealed interface BlogDashboardUiState {
    data object Loading : BlogDashboardUiState
    data class Error(val message: String) : BlogDashboardUiState
    data class Success(
        val stats: BlogStatsDto,
        val topPosts: List<BlogDto>,
        val recentPosts: List<BlogDto>,
    ) : BlogDashboardUiState
}
