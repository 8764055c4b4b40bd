package `in`.galvivex.app.ui.blog

import androidx.compose.runtime.MutableState
import `in`.galvivex.app.data.remote.dto.BlogDto

// Marks the post as pending deletion so the confirmation can be shown.
private fun DeletePostAction(post: BlogDto, postToDelete: MutableState<BlogDto?>): () -> Unit {
    // This only stores the post; nothing is deleted inside this lambda.
    return { postToDelete.value = post }
}
