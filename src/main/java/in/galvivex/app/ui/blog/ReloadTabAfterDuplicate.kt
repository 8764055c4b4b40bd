package `in`.galvivex.app.ui.blog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Reloads the currently selected tab with the current search query once the call completes.
internal fun ReloadTabAfterDuplicate(
    tabs: List<Pair<String, String>>,
    viewModel: BlogViewModel,
    selectedTab: MutableIntState,
    searchQuery: MutableState<String>
): () -> Unit {
    // Both states are read when the lambda runs, so a tab switched meanwhile is the one reloaded.
    return { viewModel.loadPosts(tabs[selectedTab.intValue].first, searchQuery.value) }
}
