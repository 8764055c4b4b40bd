/*
 * Shows the reward status as a centered block of three lines: a fixed caption, a large value and a
 * small status label. The value and the label both come from the single isUnlocked state. Unlocked
 * shows "1 Hour" in the Success color over "Active status", and locked shows "0 Hours" in
 * onSurface over "Locked". The ColumnScope receiver is not used in the body, but it means the
 * function can only be called from inside a column.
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
import `in`.galvivex.app.ui.theme.Success

@Composable
internal fun ColumnScope.WatchAdsRewardColumn(
    isUnlocked: State<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The explicit fontSize of 10.sp overrides the size from labelSmall, because Text
        // parameters take precedence over the style.
        Text(
            text = "CURRENT REWARD",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The text and the color switch together on isUnlocked, and FontWeight.Black overrides the
        // weight that comes from titleLarge.
        Text(
            text = if (isUnlocked.value) "1 Hour" else "0 Hours",
            fontWeight = FontWeight.Black,
            color = if (isUnlocked.value) Success else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge
        )
        Text(
            text = if (isUnlocked.value) "Active status" else "Locked",
            fontSize = 10.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
