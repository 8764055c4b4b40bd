/*
 * Calls AdManager.clearRewardedAd whenever a DisposableEffect that returns this result is
 * disposed.
 */
package `in`.galvivex.app.ui.watchads

import androidx.compose.runtime.DisposableEffectResult

import `in`.galvivex.app.util.AdManager

class WatchAdsRewardDisposable : DisposableEffectResult {
    override fun dispose() {
        AdManager.clearRewardedAd()
    }
}
