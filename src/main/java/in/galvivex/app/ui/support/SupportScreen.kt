package `in`.galvivex.app.ui.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import `in`.galvivex.app.data.remote.dto.HelpItemDto
import `in`.galvivex.app.data.remote.dto.SupportTicketDto
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.util.RefreshOnResume

@Composable
fun SupportScreen(onBack: () -> Unit, onOpenTicket: (String) -> Unit, onNewRequest: () -> Unit) {
    val viewModel = galvivexViewModel { SupportViewModel(it.supportRepository, it.contentRepository) }
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Back from a new or answered ticket reloads quietly, so the list shows it; the first load is
    // the view model's own.
    RefreshOnResume { if (viewModel.state.value is SupportListUiState.Success) viewModel.load(showSpinner = false) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("Help & Support", onBack = onBack)
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { PrimaryButton("New Support Request", onClick = onNewRequest, modifier = Modifier.fillMaxWidth()) }
            item { SectionTitle("Your requests") }
            when (val current = state) {
                is SupportListUiState.Loading -> item { SmallProgress() }
                is SupportListUiState.Error -> item { ErrorState(current.message, onRetry = { viewModel.load() }) }
                is SupportListUiState.Success -> if (current.tickets.isEmpty()) {
                    item {
                        Text(
                            "No support requests yet.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    items(current.tickets, key = { it.id }) { TicketRow(it, onClick = { onOpenTicket(it.id) }) }
                }
            }
            // help stays null until the server's copy or the bundled one arrives.
            val help = viewModel.help
            if (help == null) {
                item { SmallProgress() }
            } else {
                if (help.offline) {
                    item {
                        Text(
                            "You're offline, so this is the help saved in the app.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                if (help.data.faqs.isNotEmpty()) {
                    item { SectionTitle("Frequently asked questions") }
                    items(help.data.faqs) { HelpItem(it) }
                }
                if (help.data.commonIssues.isNotEmpty()) {
                    item { SectionTitle("Common issues") }
                    items(help.data.commonIssues) { HelpItem(it) }
                }
                item {
                    SectionTitle("Contact us")
                    GalvivexCard(Modifier.fillMaxWidth().padding(top = 8.dp)) {
                        if (help.data.contact.replyTime.isNotBlank()) {
                            Text(help.data.contact.replyTime, style = MaterialTheme.typography.bodyMedium)
                        }
                        if (help.data.contact.channels.isNotBlank()) {
                            Text(
                                help.data.contact.channels,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TicketRow(ticket: SupportTicketDto, onClick: () -> Unit) {
    GalvivexCard(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "#${ticket.number}  ${ticket.title}",
                style = MaterialTheme.typography.titleSmall,
                maxLines = 2,
                modifier = Modifier.weight(1f),
            )
            Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.secondaryContainer) {
                Text(
                    ticket.statusLabel,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                )
            }
        }
        if (ticket.lastFromSupport) {
            Text(
                "Support replied",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

@Composable
private fun HelpItem(item: HelpItemDto) {
    Column {
        Text(item.q, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        Text(item.a, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun SmallProgress() {
    CircularProgressIndicator(Modifier.padding(8.dp), strokeWidth = 2.dp)
}
