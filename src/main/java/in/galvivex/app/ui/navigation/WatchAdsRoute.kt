/*
 * Wraps the watch-ads screen as a navigation destination, passing it a callback that pops this
 * entry off the controller's back stack.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.watchads.WatchAdsScreen

internal class WatchAdsRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Back always pops the stack rather than navigating to a named route.
        WatchAdsScreen({ navController.popBackStack() })
    }
}
