package `in`.galvivex.app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import `in`.galvivex.app.util.AdManager

/**
 * A standard banner with the banner unit id AdManager picks. Shows nothing while the server
 * config turns app banners off.
 */
@Composable
fun AdMobBanner(modifier: Modifier = Modifier) {
    if (!AdManager.appBannerAdsEnabled) return
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                adSize = AdSize.BANNER
                adUnitId = AdManager.bannerAdUnitId
                loadAd(AdRequest.Builder().build())
            }
        },
    )
}
