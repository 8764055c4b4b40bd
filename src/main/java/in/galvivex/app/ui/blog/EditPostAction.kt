/*
 * Builds a click handler that opens the post's editor by its id.
 */
package `in`.galvivex.app.ui.blog

import `in`.galvivex.app.data.remote.dto.BlogDto

internal fun EditPostAction(post: BlogDto, onOpenEditPost: (String) -> Unit): () -> Unit {
    return { onOpenEditPost(post.id) }
}
