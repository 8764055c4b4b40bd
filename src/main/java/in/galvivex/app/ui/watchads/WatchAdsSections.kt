package `in`.galvivex.app.ui.watchads

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.RewardTransactionDto
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.util.AdManager
import `in`.galvivex.app.util.RewardsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Credits one watched ad on the server (RewardsManager falls back to a local unlock when the credit
 * fails) and tells the user the new total.
 */
internal suspend fun grantRewardAndRefresh(apiService: ApiService, context: Context) {
    val totalHours = RewardsManager.awardPoints(apiService, AdManager.rewardedAdUnitId, 1)
    withContext(Dispatchers.Main) {
        Toast.makeText(context, "🎉 1-Hour Reward Unlocked! (Total: $totalHours Hours)", Toast.LENGTH_LONG).show()
    }
}

/** The unlock card; the card's own reward path credits the ad (see [grantRewardAndRefresh]). */
@Composable
internal fun LazyItemScope.UnlockSection(
    activity: Activity?,
    isUnlocked: Boolean,
    context: Context,
    remainingSec: Long,
    scope: CoroutineScope,
    apiService: ApiService,
) {
    WatchAdsCardItem(activity, rememberUpdatedState(isUnlocked), context, rememberUpdatedState(remainingSec), scope, apiService)
}

@Composable
internal fun ColumnScope.WatchAdsCardContent(
    activity: Activity?,
    isUnlocked: State<Boolean>,
    context: Context,
    remainingSeconds: State<Long>,
    scope: CoroutineScope,
    apiService: ApiService,
) {
    val content = remember(activity, context, scope, apiService) {
        WatchAdsColumnContent(activity, isUnlocked, context, remainingSeconds, scope, apiService)
    }
    with(content) { Content() }
}

@Composable
internal fun DailyProgressSection(isUnlocked: Boolean, dailyWatched: Int, dailyLimit: Int) {
    val watched = rememberUpdatedState(dailyWatched)
    val limit = rememberUpdatedState(dailyLimit)
    val unlocked = rememberUpdatedState(isUnlocked)
    GalvivexCard {
        SectionTitle("Daily Progress")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Column(Modifier.weight(1f)) { WatchAdsStatsColumn(watched, limit) }
            Column(Modifier.weight(1f)) { WatchAdsRewardColumn(unlocked) }
        }
    }
}

@Composable
internal fun LazyItemScope.RewardHoursSection(totalRewardHours: Int, adsWatched: Int) {
    WatchAdsStatsItem(rememberUpdatedState(totalRewardHours), rememberUpdatedState(adsWatched))
}

@Composable
internal fun ColumnScope.WatchAdsTotalRewardHoursContent(totalRewardHours: State<Int>) {
    StatText("TOTAL REWARD HOURS", totalRewardHours.value.toString())
}

@Composable
internal fun ColumnScope.WatchAdsTotalAdsContent(totalAdsCompleted: State<Int>) {
    StatText("ADS WATCHED", totalAdsCompleted.value.toString())
}

@Composable
internal fun LazyItemScope.HistorySection(history: List<RewardTransactionDto>) {
    WatchAdsHistoryItem(rememberUpdatedState(history))
}

@Composable
internal fun ColumnScope.WatchAdsHistoryContent(history: State<List<RewardTransactionDto>>) {
    SectionTitle("Recent History")
    if (history.value.isEmpty()) {
        Text("No rewards yet. Watch an ad to earn your first hour.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    history.value.forEach { tx ->
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("+${tx.rewardAmount} Hour · ${tx.status.lowercase()}", style = MaterialTheme.typography.bodyMedium)
            Text(tx.createdAt.take(16).replace('T', ' '), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun ColumnScope.StatText(label: String, value: String) {
    Text(label, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(4.dp))
    Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(10.dp))
}

@Composable
private fun InfoCard(title: String, body: String) {
    GalvivexCard {
        Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(body, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
internal fun HowItWorksSection() = InfoCard("How it works", "Watch one short video ad to unlock a 1-hour reward session.")

@Composable
internal fun NextAdSection() = InfoCard("Next ad", "While a reward is active the button is locked. The next ad becomes available when the timer reaches 00:00.")

@Composable
internal fun DailyLimitSection() = InfoCard("Daily limit", "You can watch a limited number of reward ads each day. Today's count and the limit are shown under Daily Progress.")

@Composable
internal fun RewardsSavedSection() = InfoCard("Rewards are saved to your account", "Each completed ad is credited on our server, so your reward hours and history follow your account.")

@Composable
internal fun OfflineSection() = InfoCard("Offline", "If the credit can't reach the server, the 1-hour unlock still starts on this phone.")

@Composable
internal fun AdsMarkedSection() = InfoCard("Ads are marked", "Every ad in the app is marked \"Advertisement\". We don't ask ads for personal data.")

@Composable
internal fun AutomaticAdsSection() = InfoCard("Automatic ads", "Outside sign-in screens, a reward ad may be offered when you open the app and again after each interval while no reward is active.")
