package `in`.galvivex.app.ui.watchads

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.ui.components.GalvivexCard
import kotlinx.coroutines.CoroutineScope

/**
 * Must be called inside a lazy list item, because of the LazyItemScope receiver. Every argument is
 * passed unchanged to WatchAdsCardContent inside a GalvivexCard.
 */
@Composable
internal fun LazyItemScope.WatchAdsCardItem(
    activity: Activity?,
    isUnlocked: State<Boolean>,
    context: Context,
    remainingSeconds: State<Long>,
    scope: CoroutineScope,
    apiService: ApiService
) {
    GalvivexCard {
        WatchAdsCardContent(activity, isUnlocked, context, remainingSeconds, scope, apiService)
    }
}
