/*
 * Builds a click handler that shares the post's title and public URL as plain text through the
 * system share chooser.
 */
package `in`.galvivex.app.ui.blog

import android.content.Context
import android.content.Intent
import `in`.galvivex.app.data.remote.dto.BlogDto

private fun SharePostAction(context: Context, post: BlogDto): () -> Unit {
    return {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, post.title)
            // The title comes first and the URL follows on the next line.
            putExtra(Intent.EXTRA_TEXT, "${post.title}\n${post.publicUrl}")
        }
        context.startActivity(Intent.createChooser(sendIntent, "Share Blog Article"))
    }
}
