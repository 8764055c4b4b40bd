package `in`.galvivex.app.ui.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import `in`.galvivex.app.data.remote.dto.NotificationDto
import `in`.galvivex.app.ui.components.EmptyState
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.util.RefreshOnResume
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
fun NotificationsScreen(onBack: () -> Unit, onOpenLead: (String) -> Unit) {
    val viewModel = galvivexViewModel { NotificationsViewModel(it.notificationRepository) }
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Coming back from a lead reloads quietly, keeping the list on screen; the first load is the
    // view model's own.
    RefreshOnResume { if (viewModel.state.value is NotificationsUiState.Success) viewModel.load(showSpinner = false) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar(
            "Notifications",
            onBack = onBack,
            actions = {
                if ((state as? NotificationsUiState.Success)?.unread?.let { it > 0 } == true) {
                    IconButton(onClick = { viewModel.markAllRead() }, content = markAllReadIcon)
                }
            },
        )
        when (val current = state) {
            is NotificationsUiState.Loading -> LoadingState()
            is NotificationsUiState.Error -> ErrorState(current.message, onRetry = { viewModel.load() })
            is NotificationsUiState.Success -> if (current.items.isEmpty()) {
                EmptyState(
                    title = "No notifications yet",
                    message = "When someone fills your form, the new lead shows up here.",
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(current.items, key = { it.id }) { item ->
                        NotificationRow(item, onClick = {
                            viewModel.markRead(item)
                            item.leadId?.let(onOpenLead)
                        })
                    }
                    if (current.hasMore) {
                        item {
                            // Reaching the end asks for the next page; the button retries a failed one.
                            LaunchedEffect(current.items.size) { viewModel.loadMore() }
                            Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                                if (viewModel.loadingMore) {
                                    CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                                } else {
                                    TextButton(onClick = { viewModel.loadMore() }) { Text("Load more") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(item: NotificationDto, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (item.isRead) colors.surface else colors.primaryContainer.copy(alpha = 0.5f))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier
                .padding(top = 6.dp)
                .size(8.dp)
                .clip(CircleShape)
                .background(if (item.isRead) colors.surface else colors.primary),
        )
        Spacer(Modifier.size(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                item.message,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.SemiBold,
                color = colors.onSurface,
            )
            Spacer(Modifier.height(4.dp))
            Text(timeAgo(item.createdAt), style = MaterialTheme.typography.bodySmall, color = colors.onSurfaceVariant)
        }
    }
}

/** "just now", "5m ago", "3h ago", "2d ago", then the date; text that isn't an ISO instant is shown as is. */
private fun timeAgo(createdAt: String): String {
    val instant = try {
        Instant.parse(createdAt)
    } catch (e: Exception) {
        return createdAt
    }
    val minutes = Duration.between(instant, Instant.now()).toMinutes()
    return when {
        minutes < 1 -> "just now"
        minutes < 60 -> "${minutes}m ago"
        minutes < 24 * 60 -> "${minutes / 60}h ago"
        minutes < 7 * 24 * 60 -> "${minutes / (24 * 60)}d ago"
        else -> DateTimeFormatter.ofPattern("d MMM yyyy").withZone(ZoneId.systemDefault()).format(instant)
    }
}

/**
 * Shared icon content for the mark-all-read action; the string is its content description.
 */
internal val markAllReadIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.DoneAll, "Mark all as read")
}
