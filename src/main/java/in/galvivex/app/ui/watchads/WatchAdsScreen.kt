/*
 * Builds the rewards screen: it collects the RewardsManager state flows as Compose state, runs a
 * one-time setup that initializes rewards, syncs remote ad config and the server balance and
 * preloads a rewarded ad, then shows a top bar above a lazy list of sections. The live values go
 * to the first four sections as parameters, so an emission from any collected flow recomposes this
 * screen and those sections, while the later items take no arguments.
 */
package `in`.galvivex.app.ui.watchads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.util.AdManager
import `in`.galvivex.app.util.RewardsManager
import `in`.galvivex.app.util.findActivity

// Watch Ads & Rewards screen: unlock status, daily progress, reward hours,
// recent history and a set of static items.

@Composable
fun WatchAdsScreen(
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    val container = LocalAppContainer.current
    val apiService = container.apiService
    // This scope belongs to this composition, so any coroutine the unlock section launches with it
    // is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // ── Init & Sync ──────────────────────────────────────────────────────────
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so this block runs once when the screen enters composition,
        // not on each recomposition. Its calls run in the order written: init comes before either
        // sync, and the ad load comes last.
        RewardsManager.init(context)
        AdManager.syncRemoteConfig(apiService)
        // Pull latest server-side balance
        RewardsManager.syncFromServer(apiService)
        // Pre-load the rewarded ad
        AdManager.loadRewardedAd(context)
    }

    // The block must return a DisposableEffectResult, which WatchAdsRewardDisposable supplies.
    // Because it is keyed on Unit, that result's disposal runs once, when the screen leaves
    // composition.
    DisposableEffect(Unit) { WatchAdsRewardDisposable() }
    // collectAsState with no initial value works only on a StateFlow, so each of these reads
    // starts from the flow's current value and then updates on every later emission.
    val isUnlocked by RewardsManager.isUnlockedFlow.collectAsState()
    val remainingSec by RewardsManager.remainingSecondsFlow.collectAsState()
    val totalRewardHours by RewardsManager.totalRewardHoursFlow.collectAsState()
    val dailyWatched by RewardsManager.dailyWatchedFlow.collectAsState()
    val adsWatched by RewardsManager.adsWatchedFlow.collectAsState()
    val dailyLimit by RewardsManager.dailyLimitFlow.collectAsState()
    val history by RewardsManager.historyFlow.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GalvivexTopBar(title = "Watch Ads & Rewards", onBack = onBack)

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // ── Section 1: Unlock / Access Status ────────────────────
            item {
                // Of all the sections, only this one receives the activity, context, coroutine
                // scope and API service. The other state-driven sections get plain values.
                UnlockSection(
                    activity = activity,
                    isUnlocked = isUnlocked,
                    context = context,
                    remainingSec = remainingSec,
                    scope = scope,
                    apiService = apiService,
                )
            }

            // ── Section 2: Daily Progress ─────────────────────────────
            item {
                DailyProgressSection(
                    isUnlocked = isUnlocked,
                    dailyWatched = dailyWatched,
                    dailyLimit = dailyLimit
                )
            }

            // ── Section 3: Reward Hours Summary ───────────────────────
            item {
                RewardHoursSection(
                    totalRewardHours = totalRewardHours,
                    adsWatched = adsWatched
                )
            }

            // ── Section 4: Recent History ─────────────────────────────
            item {
                HistorySection(history = history)
            }

            // ── Static items (no captured state) ──────────────────────
            item { HowItWorksSection() }
            // These items take no parameters, so changes to the collected state do not reach them
            // through this screen.
            item { NextAdSection() }
            item { DailyLimitSection() }
            item { RewardsSavedSection() }
            item { OfflineSection() }
            item { AdsMarkedSection() }
            item { AutomaticAdsSection() }
        }
    }
}
