/*
 * Lays out two GalvivexCard tiles side by side in one lazy-list row, showing total reward hours
 * and total completed ads.
 */
package `in`.galvivex.app.ui.watchads

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import `in`.galvivex.app.ui.components.GalvivexCard

@Composable
fun LazyItemScope.WatchAdsStatsItem(
    totalRewardHours: State<Int>,
    totalAdsCompleted: State<Int>,
) {
    // The row fills the item width, and cards of unequal height line up at their tops instead of
    // stretching.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both cards weigh 1f, so they split the width left after the 10dp gap equally; for
        // example, a 330dp row gives each card 160dp.
        GalvivexCard(modifier = Modifier.weight(1f)) {
            WatchAdsTotalRewardHoursContent(totalRewardHours)
        }
        GalvivexCard(modifier = Modifier.weight(1f)) {
            WatchAdsTotalAdsContent(totalAdsCompleted)
        }
    }
}
