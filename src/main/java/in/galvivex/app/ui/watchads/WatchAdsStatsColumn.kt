/*
 * Shows today's ad count as a centered block: a caption, the count in large type, and the daily
 * limit below it. Both numbers are State reads, so the block recomposes when either one changes.
 * The two values are printed as raw integers and never compared, so a count above the limit still
 * shows unchanged. For example, 3 and 5 show "3" over "Limit: 5".
 */
package `in`.galvivex.app.ui.watchads

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.WatchAdsStatsColumn(
    todayAdsCompleted: State<Int>,
    dailyLimit: State<Int>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "ADS TODAY",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
        Spacer(modifier = Modifier.height(4.dp))
        // A count of zero shows as "0", not as an empty line.
        Text(
            text = todayAdsCompleted.value.toString(),
            fontWeight = FontWeight.Black,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge
        )
        // Joining a String with the Int calls the Int's toString, so a limit of 10 reads "Limit:
        // 10".
        Text(
            text = "Limit: " + dailyLimit.value,
            fontSize = 10.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
