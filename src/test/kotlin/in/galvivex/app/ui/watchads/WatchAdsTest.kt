/*
 * Covers rewarded ads: the watch-ads screen and the hourly ad controller against the backend
 * behind StubRule, plus direct checks of the countdown format, the remote ad-unit choice and the
 * mapping of load errors. RewardedAd loads answer through the main looper, so the local waitUntil
 * idles it on each poll. The server side is read back through rewards(). AdManager and
 * RewardsManager are read directly, so tests wait on the values those objects hold rather than on
 * screen text alone.
 */
package `in`.galvivex.app.ui.watchads

import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import `in`.galvivex.app.data.remote.dto.AdsConfigResponse
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AutoHourlyAdController
import `in`.galvivex.app.util.AdManager
import `in`.galvivex.app.util.RewardedAdLoadState
import `in`.galvivex.app.util.RewardsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WatchAdsTest {
    /**
     * Order 0 makes StubRule the outer rule, so it is in place before the compose activity starts
     * and is torn down after it.
     */
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    private fun rewards() = runBlocking { stub.app.apiService.getRewards() }

    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        condition()
    }

    // J23: watching an ad credits it once on the server; the card shows the active reward and its
    // countdown, today's count and the history grow.
    @Test fun watchingAnAdCreditsItOnce() {
        stub.signIn()
        // Each test sets its own daily limit (7, 8, 9), so a wait on dailyLimitFlow can only pass
        // once this test's own sync has landed, not on a value RewardsManager already held.
        stub.stub.adsConfig = stub.stub.adsConfig.copy(dailyRewardLimit = 7)
        compose.setContent { CompositionLocalProvider(LocalAppContainer provides stub.app) { WatchAdsScreen(onBack = {}) } }
        // The screen's own sync has landed (its limit shows) and the ad is ready.
        waitUntil { RewardsManager.dailyLimitFlow.value == 7 && AdManager.loadState == RewardedAdLoadState.READY }
        compose.onNodeWithText("▶ Watch Ad & Earn Reward").performClick()

        // The RewardedAd these tests use grants its reward as soon as it is shown, so one click
        // should give exactly one server credit and one history entry.
        waitUntil { rewards().totalAdsCompleted == 1 && RewardsManager.historyFlow.value.size == 1 }
        waitUntil { compose.onAllNodesWithText("✓ Reward Active").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Reward Active (", substring = true).assertExists()
        assertEquals(1, rewards().todayAdsCompleted)
        waitUntil { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("+1 Hour", substring = true)) }.isSuccess }
    }

    // J23: with the server's credit failing, the local fallback still unlocks.
    @Test fun failedCreditFallsBackToALocalUnlock() {
        stub.signIn()
        // While this is set, the backend answers each credit with 503 before recording anything,
        // so the server's count stays 0 even though the app unlocks on its own.
        stub.stub.failRewardCredits = true
        stub.stub.adsConfig = stub.stub.adsConfig.copy(dailyRewardLimit = 8)
        compose.setContent { CompositionLocalProvider(LocalAppContainer provides stub.app) { WatchAdsScreen(onBack = {}) } }
        waitUntil { RewardsManager.dailyLimitFlow.value == 8 && AdManager.loadState == RewardedAdLoadState.READY }
        compose.onNodeWithText("▶ Watch Ad & Earn Reward").performClick()

        waitUntil { RewardsManager.isUnlockedFlow.value }
        assertTrue(RewardsManager.remainingSecondsFlow.value > 0)
        assertEquals(0, rewards().totalAdsCompleted)
    }

    // J24: enabled, the controller shows one ad and credits it, also when the ad arrives only after
    // its config calls; disabled it shows none, and none while a reward is active.
    @Test fun hourlyAdShowsOnceWhenEnabledAndNoRewardIsActive() {
        stub.signIn()
        stub.stub.adsConfig = stub.stub.adsConfig.copy(dailyRewardLimit = 9)
        var enabled by mutableStateOf(false)
        compose.setContent { AutoHourlyAdController(stub.app.apiService, enabled) }
        compose.waitForIdle()
        assertEquals(0, rewards().totalAdsCompleted)

        AdManager.clearRewardedAd()
        // Holding loads keeps the ad from arriving until releaseLoads, so the controller is
        // enabled and its config sync finishes first; this covers an ad that arrives after those
        // calls.
        RewardedAd.holdLoads = true
        AdManager.loadRewardedAd(compose.activity) // as RewardsManager.init does on a cold start
        enabled = true
        waitUntil { RewardsManager.dailyLimitFlow.value == 9 }
        compose.waitForIdle()
        RewardedAd.releaseLoads()
        waitUntil { rewards().totalAdsCompleted == 1 }
        waitUntil { RewardsManager.isUnlockedFlow.value }

        // Turning the controller off and on while the reward is still active must not show a
        // second ad, so the credit count stays at 1.
        enabled = false
        compose.waitForIdle()
        enabled = true
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        assertEquals("no ad while the reward is active", 1, rewards().totalAdsCompleted)
    }

    @Test fun countdownFormatsHoursMinutesSeconds() {
        assertEquals("00:00:00", RewardsManager.formatCountdown(0))
        assertEquals("00:00:00", RewardsManager.formatCountdown(-5))
        // 3661 seconds is 1 hour, 1 minute and 1 second; zero and negative inputs both give all
        // zeros.
        assertEquals("01:01:01", RewardsManager.formatCountdown(3661))
    }

    @Test fun remoteConfigPicksUnitsAndKeepsCurrentOnBlank() = runBlocking {
        stub.signIn()
        // Test mode wins over the given unit id. The second config, with a blank id and test mode
        // off, leaves the production id from the first sync in use, so a blank id does not replace
        // it.
        stub.stub.adsConfig = AdsConfigResponse(rewardedAdUnitId = "ca-app-pub-1/prod", rewardedAdsTestMode = true)
        AdManager.syncRemoteConfig(stub.app.apiService)
        assertEquals(AdManager.TEST_REWARDED_ID, AdManager.rewardedAdUnitId)

        stub.stub.adsConfig = AdsConfigResponse(rewardedAdUnitId = "", rewardedAdsTestMode = false)
        AdManager.syncRemoteConfig(stub.app.apiService)
        assertEquals("ca-app-pub-1/prod", AdManager.rewardedAdUnitId)
    }

    @Test fun loadErrorsMapToTheirStates() {
        val context = compose.activity
        for ((code, state) in listOf(
            AdRequest.ERROR_CODE_NO_FILL to RewardedAdLoadState.NO_FILL,
            AdRequest.ERROR_CODE_NETWORK_ERROR to RewardedAdLoadState.NETWORK_ERROR,
            AdRequest.ERROR_CODE_INTERNAL_ERROR to RewardedAdLoadState.ERROR,
        )) {
            AdManager.clearRewardedAd()
            // RewardedAd takes failNextLoad once and posts its answer to the main looper, so the
            // looper must be idled before loadState is read.
            RewardedAd.failNextLoad = LoadAdError(code, "failed")
            AdManager.loadRewardedAd(context, force = true)
            ShadowLooper.idleMainLooper()
            assertEquals(state, AdManager.loadState)
        }
    }
}
