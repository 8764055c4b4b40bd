/*
 * Renders a rewarded-ad panel in Jetpack Compose and handles its single button. Content reads the
 * two State handles and AdManager's load state during composition, so it redraws the badge,
 * countdown and button whenever they change. A button click goes to onUnlockClick, which either
 * shows a loaded rewarded ad or asks AdManager to load one. When the ad reports a reward,
 * onRewardEarned launches grantRewardAndRefresh in the given coroutine scope.
 */
package `in`.galvivex.app.ui.watchads

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.ads.rewarded.RewardItem
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.ui.theme.Primary
import `in`.galvivex.app.ui.theme.Success
import `in`.galvivex.app.util.AdManager
import `in`.galvivex.app.util.RewardedAdLoadState
import `in`.galvivex.app.util.RewardsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the handles the panel needs. The State fields are read inside Content, so Compose
 * recomposes the panel when their values change. The activity is nullable and is checked only when
 * the button is clicked.
 */
internal class WatchAdsColumnContent(
    private val activity: Activity?,
    private val isUnlocked: State<Boolean>,
    private val context: Context,
    private val remainingSeconds: State<Long>,
    private val scope: CoroutineScope,
    private val apiService: ApiService
) {
    /**
     * Content extends ColumnScope but places everything inside its own full-width, top-aligned
     * Column, centred horizontally.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // ── Top row: Advertisement badge (left) + Status badge (right) ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // "Advertisement" marker badge
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no contentDescription, so accessibility services read only the
                    // text beside it.
                    Icon(
                        Icons.Default.Info,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = Primary
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = "Advertisement",
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // Status badge
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            if (isUnlocked.value) Success.copy(alpha = 0.15f)
                            else Primary.copy(alpha = 0.12f)
                        )
                        .border(
                            1.dp,
                            if (isUnlocked.value) Success.copy(alpha = 0.35f)
                            else Primary.copy(alpha = 0.25f),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The same check icon appears in both states, and only its tint switches
                        // between Success and Primary.
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (isUnlocked.value) Success else Primary
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // When unlocked, the label starts with its own ✓ character as well as the
                        // check icon before it.
                        Text(
                            text = if (isUnlocked.value) "✓ Reward Active" else "Eligible to Unlock",
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold,
                            color = if (isUnlocked.value) Success else Primary
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(18.dp))

            // ── Countdown label ──
            Text(
                text = "Next Ad Available In",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 1.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(modifier = Modifier.height(6.dp))

            // ── Large countdown ──
            val timerText = RewardsManager.formatCountdown(remainingSeconds.value)
            // This shows timerText, which RewardsManager.formatCountdown builds from
            // remainingSeconds. The number turns Success-coloured while the reward is active.
            Text(
                text = timerText,
                style = MaterialTheme.typography.headlineLarge.copy(
                    fontSize = 36.sp, fontWeight = FontWeight.Black
                ),
                color = if (isUnlocked.value) Success else MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(6.dp))

            // The message changes with isUnlocked. While unlocked, it says the next ad becomes
            // available at 00:00.
            Text(
                text = if (isUnlocked.value)
                    "Your 1-hour reward unlock is currently active. Next ad becomes available when timer reaches 00:00."
                else
                    "Watch a short video advertisement to unlock your next 1-hour reward session.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 8.dp)
            )

            Spacer(modifier = Modifier.height(20.dp))

            // ── Watch Ad button ──
            val loadState = AdManager.loadState
            // Both conditions must hold. If loadState is READY but AdManager.isRewardedLoaded is
            // false, adIsReady is false, and a click takes the load path instead of the show path.
            val adIsReady = loadState == RewardedAdLoadState.READY && AdManager.isRewardedLoaded
            val adIsLoading = loadState == RewardedAdLoadState.LOADING
            // The button is disabled while unlocked or while a load is running. In any other load
            // state, including one that is neither READY nor LOADING, it stays enabled so that a
            // click can start a load.
            val buttonEnabled = !isUnlocked.value && !adIsLoading

            // The onClick lambda captures adIsReady as it was at the last composition, not as it
            // is at click time.
            Button(
                onClick = { onUnlockClick(adIsReady) },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                enabled = buttonEnabled,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isUnlocked.value) MaterialTheme.colorScheme.surfaceVariant
                    else Primary,
                    contentColor = if (isUnlocked.value) MaterialTheme.colorScheme.onSurfaceVariant
                    else Color.White,
                    disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            ) {
                // The State objects themselves are passed rather than their values, so the button
                // content reads them on its own.
                WatchAdsButtonContent(adIsLoading, isUnlocked, remainingSeconds)
            }
        }
    }

    // Shows the ad when it is ready, otherwise requests a load that shows it once available
    private fun onUnlockClick(adIsReady: Boolean) {
        // Without an Activity the click does nothing at all. This includes the load branch, which
        // would only have needed the context.
        val act = activity ?: return
        // isUnlocked is read again here at click time. If it is true, a toast shows the remaining
        // countdown and no ad is shown or loaded.
        if (isUnlocked.value) {
            Toast.makeText(context, "Your 1-hour reward unlock is active! Next ad available in ${RewardsManager.formatCountdown(remainingSeconds.value)}", Toast.LENGTH_SHORT).show()
            return
        }
        if (adIsReady) {
            // Three callbacks are passed in order. The first forwards the RewardItem to
            // onRewardEarned. The second starts a new load through loadRewardedAd(context) without
            // the extra flag. The third shows the error in a toast.
            AdManager.showRewardedAd(
                act,
                { onRewardEarned(it) },
                { AdManager.loadRewardedAd(context) },
                { err ->
                    Toast.makeText(
                        context,
                        "Could not show ad: $err",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
        } else {
            // Unlike the reload in the second callback above, this call passes true as the second
            // argument.
            AdManager.loadRewardedAd(context, true)
        }
    }

    /**
     * The RewardItem's amount and type are not used. Any earned reward leads to the same grant
     * call.
     */
    private fun onRewardEarned(item: RewardItem) {
        // The grant runs in a coroutine on the given scope, so it does not block the ad callback.
        // If that scope is cancelled, the grant is cancelled with it.
        scope.launch {
            grantRewardAndRefresh(apiService, context)
        }
    }
}
