/*
 * Builds a click handler that unpublishes a post whose status is PUBLISHED and publishes any other
 * post, then reloads the selected tab with the current search query.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `in`.galvivex.app.data.remote.dto.BlogDto

private fun TogglePublishAction(
    post: BlogDto,
    viewModel: BlogViewModel,
    tabs: List<Pair<String, String>>,
    selectedTab: MutableIntState,
    searchQuery: MutableState<String>
): () -> Unit {
    return {
        // This is an exact, case-sensitive string match.
        if (post.status == "PUBLISHED") {
            viewModel.unpublishPost(post.id, ReloadTabAfterUnpublish(tabs, viewModel, selectedTab, searchQuery))
        } else {
            viewModel.publishPost(post.id, ReloadTabAfterPublish(tabs, viewModel, selectedTab, searchQuery))
        }
    }
}
