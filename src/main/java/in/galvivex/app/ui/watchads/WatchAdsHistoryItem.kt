/*
 * Shows the reward transaction history as one lazy-list item inside a GalvivexCard.
 */
package `in`.galvivex.app.ui.watchads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import `in`.galvivex.app.data.remote.dto.RewardTransactionDto
import `in`.galvivex.app.ui.components.GalvivexCard

@Composable
fun LazyItemScope.WatchAdsHistoryItem(
    history: State<List<RewardTransactionDto>>,
) {
    GalvivexCard {
        // The State is passed through without being read here, so this item does not recompose
        // when the history list changes.
        WatchAdsHistoryContent(history)
    }
}
