package `in`.galvivex.app.ui.leads

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.data.model.displayLabel
import `in`.galvivex.app.data.remote.dto.LeadDto
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.theme.Error
import `in`.galvivex.app.ui.theme.Primary
import `in`.galvivex.app.ui.theme.Success
import `in`.galvivex.app.ui.theme.Warning
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Composable
fun LeadListItem(lead: LeadDto, onClick: () -> Unit) {
    GalvivexCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Text(
                // A lead without a name falls back to its nickname, then to a plain label.
                text = lead.name?.ifBlank { null } ?: lead.nickname?.ifBlank { null } ?: "Unnamed lead",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            LeadStatusBadge(lead.status)
        }
        if (!lead.mobile.isNullOrBlank()) {
            Spacer(Modifier.height(2.dp))
            Text(lead.mobile, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(4.dp))
        Text(
            text = listOfNotNull(lead.formName, formatLeadTime(lead.submittedAt)).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
internal fun LeadStatusBadge(status: LeadStatus) {
    val color = when (status) {
        LeadStatus.NEW -> Primary
        LeadStatus.CONTACTED, LeadStatus.FOLLOW_UP -> Warning
        LeadStatus.INTERESTED, LeadStatus.CONVERTED -> Success
        LeadStatus.NOT_INTERESTED -> Error
    }
    Text(
        text = status.displayLabel(),
        color = color,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 8.dp, vertical = 3.dp),
    )
}

/**
 * Shows a server timestamp ("2025-01-31T10:20:30Z") in the device's time zone, or the raw text
 * when it doesn't parse.
 */
internal fun formatLeadTime(iso: String): String = try {
    val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    SimpleDateFormat("d MMM yyyy, h:mm a", Locale.getDefault()).format(parser.parse(iso.take(19))!!)
} catch (e: Exception) {
    iso
}
