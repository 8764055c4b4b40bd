package `in`.galvivex.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable

import `in`.galvivex.app.ui.components.MenuRow

@Composable
fun ProfileWatchAdsRow(onOpenWatchAds: () -> Unit) {
    // The icon and label are fixed; onOpenWatchAds is passed to MenuRow unchanged.
    MenuRow(Icons.Filled.PlayArrow, "Watch Ads & Rewards", onOpenWatchAds)
}
