/*
 * Renders one row of a lazy post list. An instance serves as the item lambda and receives the row
 * index. It picks the post at that index and pairs it with each callback or shared state holder in
 * an action object, then hands all of them to BlogPostCard.
 */
package `in`.galvivex.app.ui.blog

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `in`.galvivex.app.data.remote.dto.BlogDto

internal class MyPostsItemContent(
    private val items: List<BlogDto>,
    private val onOpenEditPost: (BlogDto) -> Unit,
    private val onOpenPreview: (BlogDto) -> Unit,
    private val viewModel: BlogViewModel,
    private val context: Context,
    private val tabs: List<String>,
    private val selectedTabIndex: MutableIntState,
    private val searchQuery: MutableState<String>,
    private val postToDelete: MutableState<BlogDto?>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val post = items[index]
        // Keying remember on the post and the callback keeps the same action object across
        // recompositions and builds a new one only when that post or callback changes.
        val onEdit = remember(onOpenEditPost, post) { EditPostAction(onOpenEditPost, post) }
        val onPreview = remember(onOpenPreview, post) { PreviewPostAction(onOpenPreview, post) }
        val onToggleStatus = remember(viewModel, post) { ToggleStatusAction(viewModel, post, tabs, selectedTabIndex, searchQuery) }
        val onDelete = remember(post, viewModel) { DeleteStatusAction(post, viewModel, tabs, selectedTabIndex, searchQuery) }
        val onShare = remember(post, context) { ShareAction(context, post) }
        // Marks the post as pending deletion so the confirmation can be shown
        val onConfirmDelete = remember(post) { ConfirmDeleteAction(post, postToDelete) }


        // The arguments are positional, so their order must match the order of BlogPostCard's
        // parameters.
        BlogPostCard(
            post,
            onEdit,
            onPreview,
            onToggleStatus,
            onDelete,
            onShare,
            onConfirmDelete
        )
    }
}
