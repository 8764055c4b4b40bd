/*
 * Shows one legal document chosen by the page key, under a top bar with a back action. The
 * document is fetched from the content repository in an effect keyed on the page and held in
 * Compose state, and a loading state shows until it arrives. Once loaded, a lazy list shows the
 * version line, an offline notice when the result is flagged offline, each section in order and an
 * optional closing note.
 */
package `in`.galvivex.app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import `in`.galvivex.app.data.remote.dto.LegalDocDto
import `in`.galvivex.app.data.repository.Content
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.GalvivexTopBar

/**
 * One reusable reader for Privacy Policy and Terms.
 *
 * It renders the document content as ordered sections.
 */
@Composable
fun LegalScreen(page: String, onBack: () -> Unit) {
    val content = LocalAppContainer.current.contentRepository
    // Any key other than "terms" gets the Privacy Policy title, for example "privacy" or an
    // unknown value.
    val title = if (page == "terms") "Terms & Conditions" else "Privacy Policy"
    // Keyed on page, so switching pages resets this to null and shows loading instead of the
    // previous document.
    var doc by remember(page) { mutableStateOf<Content<LegalDocDto>?>(null) }

    LaunchedEffect(page) { doc = content.legal(page) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar(title, onBack = onBack)
        // Copied to a local val so the null check smart-casts, since a delegated var can't be
        // smart-cast.
        val current = doc
        if (current == null) {
            LoadingState()
        } else {
            val d = current.data
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                item {
                    Text(
                        "Version ${d.version}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // Shown only when the repository marks the result as offline.
                    if (current.offline) {
                        Text(
                            "You're offline, so this is the copy saved in the app.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                items(d.sections) { LegalSection(it) }
                // A null note adds no trailing item, so the list ends after the last section.
                d.note?.let {
                    item {
                        Text(
                            it,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}
