package `in`.galvivex.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.util.AdManager
import `in`.galvivex.app.util.RewardsManager
import `in`.galvivex.app.util.findActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * While [isEnabled] (outside splash and auth screens), offers the rewarded ad when the app opens and
 * again every `hourlyIntervalMinutes`, as the server's ad config allows, whenever no reward is
 * active. A watched ad is credited like on the Watch Ads screen.
 */
@Composable
fun AutoHourlyAdController(apiService: ApiService, isEnabled: Boolean) {
    val context = LocalContext.current
    LaunchedEffect(isEnabled) {
        if (!isEnabled) return@LaunchedEffect
        RewardsManager.init(context)
        AdManager.syncRemoteConfig(apiService)
        RewardsManager.syncFromServer(apiService)
        var offerNow = AdManager.autoAdOnAppOpen
        while (true) {
            val activity = context.findActivity()
            if (offerNow && activity != null && AdManager.rewardedAdsEnabled && !RewardsManager.isUnlockedFlow.value) {
                // A load already running (RewardsManager.init starts one) would drop this call.
                snapshotFlow { AdManager.isRewardedLoading }.first { !it }
                AdManager.loadRewardedAd(activity) {
                    AdManager.showRewardedAd(activity, { launch { RewardsManager.awardPoints(apiService, AdManager.rewardedAdUnitId, 1) } })
                }
            }
            offerNow = true
            delay(AdManager.hourlyIntervalMinutes.coerceAtLeast(1) * 60_000L)
        }
    }
}
