/*
 * Shows a searchable, filterable list of leads, either across all forms or for the single form
 * given by formId. The LeadsViewModel is built from the container's leadRepository with the
 * starting status and formId, and its state flow is collected while the lifecycle is active. The
 * search field and filter chips read and write the view model's searchQuery and selectedFilter
 * directly, and the list area switches on the collected LeadsUiState. On success, an empty list
 * picks one of two empty messages; otherwise a count summary sits above a lazy list whose rows
 * pass the lead id to onLeadClick. Leads are fetched again on every resume.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.EmptyState
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.SecondaryButton
import `in`.galvivex.app.util.RefreshOnResume

@Composable
fun LeadsScreen(
    onLeadClick: (String) -> Unit,
    initialStatus: String? = "ALL",
    onOpenForm: () -> Unit = {},
    formId: String? = null,
    onBack: (() -> Unit)? = null,
) {
    // Read from a composition local, so an AppContainer must be provided above this screen in the
    // tree.
    val container = LocalAppContainer.current
    // viewModel() runs the initializer only when no LeadsViewModel exists yet for the current
    // owner, so later changes to initialStatus or formId do not rebuild it or its repository.
    val viewModel: LeadsViewModel = viewModel(
        factory = viewModelFactory {
            initializer { LeadsViewModel(container.leadRepository, initialStatus, formId) }
        },
    )
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Calls fetchLeads(false) on each resume; the error retry below calls fetchLeads() with its
    // default argument instead.
    RefreshOnResume { viewModel.fetchLeads(false) }

    Column(Modifier.fillMaxSize()) {
        // The form name comes from the first loaded lead, so it exists only in Success with a
        // non-empty list; while loading, on error, or when a search or filter leaves nothing, the
        // bar falls back to "Form Leads".
        val formTitle = if (formId != null) (state as? LeadsUiState.Success)?.leads?.firstOrNull()?.formName else null
        GalvivexTopBar(if (formId == null) "Leads" else (formTitle ?: "Form Leads"), onBack = onBack)
        Column(Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp)) {
            // Lightweight single-line search field built on BasicTextField.
            val searchColors = MaterialTheme.colorScheme
            val searchShape = RoundedCornerShape(12.dp)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(searchShape)
                    .background(searchColors.surface)
                    .border(1.dp, searchColors.outlineVariant.copy(alpha = 0.8f), searchShape)
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Filled.Search, "Search", Modifier.size(20.dp), tint = searchColors.onSurfaceVariant.copy(alpha = 0.7f))
                    Spacer(Modifier.width(10.dp))
                    Box(Modifier.weight(1f)) {
                        // BasicTextField has no placeholder, so draw one manually while empty.
                        if (viewModel.searchQuery.isEmpty()) {
                            Text("Search by name or mobile", color = searchColors.onSurfaceVariant.copy(alpha = 0.6f), style = MaterialTheme.typography.bodyMedium)
                        }
                        BasicTextField(
                            value = viewModel.searchQuery,
                            onValueChange = viewModel::onSearchQueryChange,
                            singleLine = true,
                            cursorBrush = SolidColor(searchColors.primary),
                            textStyle = MaterialTheme.typography.bodyMedium.copy(color = searchColors.onSurface),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // The clear button appears only while there is text; it sends "" through the
                    // same onSearchQueryChange path as typing.
                    if (viewModel.searchQuery.isNotEmpty()) {
                        IconButton(onClick = { viewModel.onSearchQueryChange("") }, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Filled.Close, "Clear search", Modifier.size(18.dp), tint = searchColors.onSurfaceVariant)
                        }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // Horizontally scrollable filter chip strip. Auto-scrolls to keep the
            // selected chip in view whenever the selected filter changes.
            val chipRowState = rememberLazyListState()
            // Keyed on the selected filter, so each change cancels any running scroll and starts a
            // new one. indexOf returns -1 for a filter missing from entries, and coerceAtLeast
            // turns that into a scroll to the first chip.
            LaunchedEffect(viewModel.selectedFilter) {
                val index = LeadFilter.entries.indexOf(viewModel.selectedFilter).coerceAtLeast(0)
                chipRowState.animateScrollToItem(index)
            }
            LazyRow(
                state = chipRowState,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chips follow LeadFilter.entries declaration order, which is what makes the
                // indexOf above match a chip position.
                items(LeadFilter.entries) { filter ->
                    FilterChip(
                        selected = viewModel.selectedFilter == filter,
                        onClick = { viewModel.onFilterSelected(filter) },
                        label = { Text(filter.label) },
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))

        // Binding state to a local val allows smart casts in each branch, since a delegated
        // property cannot be smart cast.
        when (val current = state) {
            is LeadsUiState.Loading -> LoadingState()
            is LeadsUiState.Error -> ErrorState(current.message, onRetry = { viewModel.fetchLeads() })
            is LeadsUiState.Success -> {
                // Trimming makes whitespace-only input count as no search when choosing messages
                // and the summary, while the field itself still shows the untrimmed text.
                val query = viewModel.searchQuery.trim()
                val activeFilter = viewModel.selectedFilter
                if (current.leads.isEmpty()) {
                    // Only the unfiltered, unsearched empty case counts as having no leads at all
                    // and offers sharing the form through onOpenForm; any other empty result is
                    // treated as a filtering miss.
                    if (activeFilter == LeadFilter.ALL && query.isEmpty()) {
                        EmptyState(title = "No leads yet", onAction = {
                            SecondaryButton(
                                "Share Your Form",
                                onClick = onOpenForm,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        })
                    } else {
                        // The message depends on the query and the filter: query "ram" with ALL
                        // gives "Nothing matches “ram”.", with another filter it ends " in " plus
                        // that filter's label; with no query it names the filter's label instead.
                        // The button calls clearFilters.
                        EmptyState(
                            title = "No matching leads",
                            message = if (query.isNotEmpty()) {
                                "Nothing matches “$query”" + if (activeFilter != LeadFilter.ALL) " in ${activeFilter.label}." else "."
                            } else {
                                "You have no ${activeFilter.label} leads right now."
                            },
                            onAction = {
                                SecondaryButton(
                                    "Clear Search & Filters",
                                    onClick = viewModel::clearFilters,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            },
                        )
                    }
                } else {
                    Text(
                        text = buildString {
                            // The summary joins parts with " · ": 12 leads, filter ALL and query
                            // "ram" give "12 leads · matching “ram”"; a single lead gives "1
                            // lead".
                            append(if (current.leads.size == 1) "1 lead" else "${current.leads.size} leads")
                            if (activeFilter != LeadFilter.ALL) append(" · ${activeFilter.label}")
                            if (query.isNotEmpty()) append(" · matching “$query”")
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )
                    LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
                        // Keying rows by lead id keeps item identity and scroll position stable
                        // when the list updates; ids must be unique within the list, since lazy
                        // lists reject duplicate keys.
                        items(current.leads, key = { it.id }) { lead ->
                            LeadListItem(lead, onClick = { onLeadClick(lead.id) })
                        }
                        // Adds space after the last row on top of the 8dp vertical content
                        // padding.
                        item { Spacer(Modifier.height(16.dp)) }
                    }
                }
            }
        }
    }
}
