// Stand-in for the Google Mobile Ads SDK's RewardedAd (the ads SDK can't be had here). A load
// answers on the main thread with an ad, or with a LoadAdError for a blank unit id (or the error a
// test sets in failNextLoad; a test may also hold answers back, as a slow network would); showing
// the ad plays no video: it reports the ad shown, grants one reward and reports it dismissed.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class RewardedAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    fun show(activity: Activity, onUserEarnedRewardListener: (RewardItem) -> Unit) {
        val callback = fullScreenContentCallback
        if (shown || activity.isFinishing) {
            callback?.onAdFailedToShowFullScreenContent(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad has already been shown."))
            return
        }
        shown = true
        callback?.onAdShowedFullScreenContent()
        onUserEarnedRewardListener(RewardItem(1, "reward"))
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Makes the next load fail with this error (tests only). */
        @Volatile var failNextLoad: LoadAdError? = null

        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            val failure = failNextLoad.also { failNextLoad = null }
            val answer = Runnable {
                if (failure != null) {
                    loadCallback.onAdFailedToLoad(failure)
                } else if (adUnitId.isBlank()) {
                    loadCallback.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id."))
                } else {
                    loadCallback.onAdLoaded(RewardedAd(adUnitId))
                }
            }
            if (holdLoads) heldLoads += answer else Handler(Looper.getMainLooper()).post(answer)
        }

        /** While true, load answers wait for [releaseLoads] (tests only). */
        @Volatile var holdLoads = false
        private val heldLoads = mutableListOf<Runnable>()

        fun releaseLoads() {
            holdLoads = false
            heldLoads.forEach { Handler(Looper.getMainLooper()).post(it) }
            heldLoads.clear()
        }
    }
}
