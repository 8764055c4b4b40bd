/*
 * Draws the inside of the watch-ad button in one of three states, checked in this order: loading
 * spinner, active-reward countdown, or a play prompt. As a RowScope extension it relies on the
 * caller's Row, and each branch puts an 8.dp spacer between an indicator and a label. isUnlocked
 * and remainingSeconds are read through State, so the content recomposes when they change.
 */
package `in`.galvivex.app.ui.watchads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.ui.theme.Success
import `in`.galvivex.app.util.RewardsManager

@Composable
internal fun RowScope.WatchAdsButtonContent(
    isLoading: Boolean,
    isUnlocked: State<Boolean>,
    remainingSeconds: State<Long>
) {
    // isLoading is checked first, so a load in progress hides the reward status even while a
    // reward is active.
    if (isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Loading video ad...")
    } else if (isUnlocked.value) {
        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Success
        )
        Spacer(modifier = Modifier.width(8.dp))
        // remainingSeconds is read only in this branch, so countdown ticks drive recomposition
        // only while the reward is unlocked.
        Text(
            text = "Reward Active (" + RewardsManager.formatCountdown(remainingSeconds.value) + ")",
            fontWeight = FontWeight.Bold
        )
    } else {
        // This icon has no tint, so it takes the surrounding content color, unlike the check icon
        // tinted Success.
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "▶ Watch Ad & Earn Reward", fontWeight = FontWeight.Bold)
    }
}
