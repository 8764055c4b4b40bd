/*
 * Builds one blog post card for a lazy list: Item picks the post by index, pairs it with the
 * callbacks, view model, context and shared delete state as action objects, then passes them to
 * BlogPostCard.
 */
package `in`.galvivex.app.ui.blog

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `in`.galvivex.app.data.remote.dto.BlogDto

internal class BlogItemContent(
    private val items: List<BlogDto>,
    private val onOpenEditPost: (BlogDto) -> Unit,
    private val onOpenPreview: (BlogDto) -> Unit,
    private val viewModel: BlogViewModel,
    private val context: Context,
    private val postToDelete: MutableState<BlogDto?>
) {

    @Composable
    fun Item(scope: LazyItemScope, index: Int) {

        // index must lie within items or the lookup throws.
        val dto = items[index]

        // Each action is remembered against its inputs, so recomposition reuses it until the post
        // or a dependency changes.
        val editAction = remember(onOpenEditPost, dto) { EditPostAction(onOpenEditPost, dto) }

        val previewAction = remember(onOpenPreview, dto) { PreviewAction(onOpenPreview, dto) }

        val viewModelAction = remember(viewModel, dto) { ViewModelAction(viewModel, dto) }

        val dtoViewModelAction = remember(dto, viewModel) { DtoViewModelAction(dto, viewModel) }

        val contextAction = remember(dto, context) { ContextAction(context, dto) }

        // Keyed only on the post; postToDelete is the holder given at construction.
        val deleteAction = remember(dto) { DeleteAction(dto, postToDelete) }

        BlogPostCard(
            dto,
            editAction,
            previewAction,
            viewModelAction,
            dtoViewModelAction,
            contextAction,
            deleteAction
        )

    }
}
