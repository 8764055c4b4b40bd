/*
 * Renders the social-links section of the profile editor as a composable lambda that runs inside a
 * Column: a hint text, then a card holding five text fields for Instagram, Facebook, X, LinkedIn
 * and YouTube. Each field shows a value read from ProfileViewModel and sends edits back through
 * that platform's own change handler, after they pass through the local cleaning function.
 */
package `in`.galvivex.app.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTextField

internal object ProfileEditScreensLambda1 {
    val socialLinksContent: @Composable ColumnScope.(viewModel: ProfileViewModel, state: ProfileUiState.Success) -> Unit = { viewModel, state ->
        Text(
            "Add your username on each platform (not the full link). The icons appear on your public form; leave a box empty to hide that icon.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(16.dp))
        GalvivexCard {
            // Trims the input, strips a leading @ if pasted and caps it at 100 characters.
            fun cleanSocialUrl(raw: String): String {
                // Trimming runs first, so "  @jane " becomes "jane", but a space after the @
                // survives: "@ jane" yields " jane".
                val t = raw.trim()
                // removePrefix drops a single @ only, so "@@jane" becomes "@jane", and the
                // 100-character cap counts what remains after that removal.
                return t.removePrefix("@").take(100)
            }
            // The view model receives only cleaned text, never the raw input typed or pasted into
            // the field.
            GalvivexTextField(viewModel.instagramUrl, { viewModel.onInstagramChange(cleanSocialUrl(it)) }, "Instagram", placeholder = "yourusername", keyboardType = KeyboardType.Uri)
            Spacer(Modifier.height(12.dp))
            GalvivexTextField(viewModel.facebookUrl, { viewModel.onFacebookChange(cleanSocialUrl(it)) }, "Facebook", placeholder = "yourusername", keyboardType = KeyboardType.Uri)
            Spacer(Modifier.height(12.dp))
            GalvivexTextField(viewModel.twitterUrl, { viewModel.onTwitterChange(cleanSocialUrl(it)) }, "X (Twitter)", placeholder = "yourusername", keyboardType = KeyboardType.Uri)
            Spacer(Modifier.height(12.dp))
            GalvivexTextField(viewModel.linkedinUrl, { viewModel.onLinkedinChange(cleanSocialUrl(it)) }, "LinkedIn", placeholder = "yourusername", keyboardType = KeyboardType.Uri)
            Spacer(Modifier.height(12.dp))
            GalvivexTextField(viewModel.youtubeUrl, { viewModel.onYoutubeChange(cleanSocialUrl(it)) }, "YouTube", placeholder = "yourchannel", keyboardType = KeyboardType.Uri)
        }
    }
}
