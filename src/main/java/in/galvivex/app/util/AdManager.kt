/*
 * Keeps app-wide ad settings and one cached rewarded ad in a singleton whose fields are Compose
 * state, so screens recompose when they change. syncRemoteConfig overwrites the switches, reward
 * values and rewarded unit from the server, and the unit-ID getters then choose test or production
 * IDs. loadRewardedAd fills the cache and moves loadState through LOADING to READY or a failure
 * state. showRewardedAd consumes the cached ad, and both dismissal and a show failure clear it and
 * start the next load.
 */
package `in`.galvivex.app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import `in`.galvivex.app.data.remote.ApiService

/**
 * Manages rewarded ad lifecycle: preload, show, and state tracking.
 * Production unit IDs and switches come from remote config sync.
 */
object AdManager {
    private const val TAG = "GalvivexAdManager"

    // Google's test ad units, used while test mode is on.
    const val TEST_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917"
    const val TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
    const val TEST_NATIVE_ID = "ca-app-pub-3940256099942544/2247690483"
    const val TEST_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"

    /**
     * Production IDs start from AdMobConstants; only prodRewardedId is replaced at runtime, and
     * only when the server sends a non-blank unit.
     */
    var prodAppId = AdMobConstants.APP_ID
    var prodBannerId = AdMobConstants.BANNER_AD_UNIT_ID
    var prodNativeId = AdMobConstants.NATIVE_AD_UNIT_ID
    var prodRewardedId = AdMobConstants.REWARDED_AD_UNIT_ID

    /**
     * Starts true, so test units are used until a successful sync sets it from the server; a
     * failed sync leaves its last value.
     */
    var useTestAds by mutableStateOf(true)
    var watchAdsEnabled by mutableStateOf(true)
    var nativeAdsEnabled by mutableStateOf(true)
    var rewardedAdsEnabled by mutableStateOf(true)
    var appBannerAdsEnabled by mutableStateOf(true)
    var adFrequency by mutableStateOf(3)
    // Synced from remote config
    var rewardPointsPerAd by mutableStateOf(10)
    var dailyRewardLimit by mutableStateOf(20)
    var autoAdOnAppOpen by mutableStateOf(true)
    var optionalRewardedAdsEnabled by mutableStateOf(true)
    var hourlyIntervalMinutes by mutableStateOf(60)
    var rewardHoursPerAd by mutableStateOf(1)

    /**
     * A production ID is used only when test mode is off and that ID is not blank; either
     * condition failing falls back to the matching test unit.
     */
    val bannerAdUnitId: String get() = if (!useTestAds && prodBannerId.isNotBlank()) prodBannerId else TEST_BANNER_ID
    val nativeAdUnitId: String get() = if (!useTestAds && prodNativeId.isNotBlank()) prodNativeId else TEST_NATIVE_ID
    val rewardedAdUnitId: String get() = if (!useTestAds && prodRewardedId.isNotBlank()) prodRewardedId else TEST_REWARDED_ID

    /**
     * An exception from getAdsConfig leaves every field unchanged and is only logged, never
     * rethrown, so callers cannot tell a failed sync from a successful one.
     */
    suspend fun syncRemoteConfig(apiService: ApiService) {
        try {
            val cfg = apiService.getAdsConfig()
            watchAdsEnabled = cfg.watchAdsEnabled
            nativeAdsEnabled = cfg.nativeAdsEnabled
            rewardedAdsEnabled = cfg.rewardedAdsEnabled
            appBannerAdsEnabled = cfg.appBannerAdsEnabled
            adFrequency = cfg.adFrequency
            rewardPointsPerAd = cfg.rewardPoints
            rewardHoursPerAd = cfg.rewardHoursPerAd
            hourlyIntervalMinutes = cfg.hourlyIntervalMinutes
            autoAdOnAppOpen = cfg.autoAdOnAppOpen
            optionalRewardedAdsEnabled = cfg.optionalRewardedAdsEnabled
            dailyRewardLimit = cfg.dailyRewardLimit
            // A blank unit from the server keeps the previous production ID instead of clearing
            // it.
            if (cfg.rewardedAdUnitId.isNotBlank()) prodRewardedId = cfg.rewardedAdUnitId
            // Server controls test mode (rewardedAdsTestMode)
            useTestAds = cfg.rewardedAdsTestMode

            Log.d(TAG, "Synced ad config: testMode=$useTestAds, unit=$rewardedAdUnitId, hoursPerAd=$rewardHoursPerAd, autoOpen=$autoAdOnAppOpen")
        } catch (e: Exception) {
            Log.w(TAG, "Could not sync remote ad config, using local defaults: ${e.message}")
        }
    }

    // Compose-observable load state
    var isRewardedLoaded by mutableStateOf(false)
        private set
    var isRewardedLoading by mutableStateOf(false)
        private set
    /**
     * loadState records why the last load failed (NO_FILL, NETWORK_ERROR or ERROR), while
     * isRewardedLoaded only says whether an ad is cached; the private setters mean only this
     * object's load, show and clear paths change them.
     */
    var loadState by mutableStateOf(RewardedAdLoadState.IDLE)
        private set
    /**
     * User-facing text for the last failure, cleared whenever a load starts or succeeds.
     */
    var rewardedErrorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Set only by the load success callback and nulled by every path that discards or consumes the
     * ad.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Returns at once, without calling onLoaded, while a load is running. A cached ad is reused
     * unless force is true, in which case it is dropped and a new request is made. onLoaded runs
     * immediately for a cached ad or from the success callback, and never on failure.
     */
    fun loadRewardedAd(context: Context, force: Boolean = false, onLoaded: (() -> Unit)? = null) {
        if (isRewardedLoading) return
        if (!force && rewardedAd != null) {
            isRewardedLoaded = true
            loadState = RewardedAdLoadState.READY
            onLoaded?.invoke()
            return
        }

        // Discard any stale ad before starting a fresh load
        rewardedAd = null
        isRewardedLoaded = false
        isRewardedLoading = true
        loadState = RewardedAdLoadState.LOADING
        rewardedErrorMessage = null

        val unitId = rewardedAdUnitId
        Log.d(TAG, "Requesting Rewarded Ad with unit: $unitId (testMode=$useTestAds)")

        // Use a plain AdRequest — no SSV / custom data / user IDs
        val adRequest = AdRequest.Builder().build()

        // The application context is passed instead of the caller's context, so a short-lived
        // Activity is not held by the pending request.
        RewardedAd.load(
            context.applicationContext,
            unitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(TAG, "Rewarded ad successfully loaded")
                    rewardedAd = ad
                    isRewardedLoading = false
                    isRewardedLoaded = true
                    loadState = RewardedAdLoadState.READY
                    rewardedErrorMessage = null
                    onLoaded?.invoke()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG, "Rewarded ad failed to load: code=${loadAdError.code}, message=${loadAdError.message}")
                    rewardedAd = null
                    isRewardedLoading = false
                    isRewardedLoaded = false
                    // Only no-fill and network errors get their own state and message; every other
                    // code becomes the generic ERROR state.
                    when (loadAdError.code) {
                        AdRequest.ERROR_CODE_NO_FILL -> {
                            loadState = RewardedAdLoadState.NO_FILL
                            rewardedErrorMessage = "Ad temporarily unavailable. Please try again."
                        }
                        AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                            loadState = RewardedAdLoadState.NETWORK_ERROR
                            rewardedErrorMessage = "Unable to load ad. Check your connection and try again."
                        }
                        else -> {
                            loadState = RewardedAdLoadState.ERROR
                            rewardedErrorMessage = "Ad could not be loaded. Please try again."
                        }
                    }
                }
            }
        )
    }

    fun showRewardedAd(
        activity: Activity,
        onUserEarnedReward: (RewardItem) -> Unit,
        onAdDismissed: () -> Unit = {},
        onAdFailedToShow: (String) -> Unit = {}
    ) {
        // With no cached ad, the caller is told right away and a load starts. That load does
        // nothing if one is already running, which then keeps its LOADING state.
        val ad = rewardedAd ?: run {
            if (!isRewardedLoading) loadState = RewardedAdLoadState.IDLE
            onAdFailedToShow("Ad is not ready yet. Please try again.")
            loadRewardedAd(activity) // start a fresh load in the background
            return
        }

        // Attach the FullScreenContentCallback.
        // onUserEarnedReward fires only inside ad.show()'s callback block.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Rewarded ad showed fullscreen content")
            }

            // State is cleared before onAdDismissed runs, so a caller checking isRewardedLoaded
            // there sees false; the load that follows then sets LOADING.
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Rewarded ad dismissed, preloading next ad")
                rewardedAd = null
                isRewardedLoaded = false
                loadState = RewardedAdLoadState.IDLE
                onAdDismissed()
                // Preload the next ad in the background immediately after dismissal
                loadRewardedAd(activity)
            }

            // The ERROR state and message last only until the retry load below starts, which
            // resets them to LOADING and null unless a load is already running.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Rewarded ad failed to show: ${adError.message}")
                rewardedAd = null
                isRewardedLoaded = false
                loadState = RewardedAdLoadState.ERROR
                rewardedErrorMessage = "Ad playback failed. Please try again."
                onAdFailedToShow(adError.message)
                loadRewardedAd(activity) // retry loading
            }
        }

        // Show the ad. The lambda receives the RewardItem directly from Google.
        ad.show(activity) { rewardItem ->
            Log.d(TAG, "User completed ad! Verified reward: amount=${rewardItem.amount}, type=${rewardItem.type}")
            // Pass the reward item on to the caller
            onUserEarnedReward(rewardItem)
        }
    }

    /**
     * Resets the cache and all load flags to IDLE but leaves rewardedErrorMessage as it was.
     */
    fun clearRewardedAd() {
        rewardedAd = null
        isRewardedLoaded = false
        isRewardedLoading = false
        loadState = RewardedAdLoadState.IDLE
    }
}

/**
 * Recursively unwraps ContextWrapper layers until an Activity is found, and returns null when the
 * chain ends at a context that is neither.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
