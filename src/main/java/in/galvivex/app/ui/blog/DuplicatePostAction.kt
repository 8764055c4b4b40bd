/*
 * Builds a click handler that duplicates the post through the view model, passing a callback that
 * reloads the selected tab with the current search query.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `in`.galvivex.app.data.remote.dto.BlogDto

private fun DuplicatePostAction(
    viewModel: BlogViewModel,
    post: BlogDto,
    tabs: List<Pair<String, String>>,
    selectedTab: MutableIntState,
    searchQuery: MutableState<String>
): () -> Unit {
    return {
        viewModel.duplicatePost(post.id, ReloadTabAfterDuplicate(tabs, viewModel, selectedTab, searchQuery))
    }
}
