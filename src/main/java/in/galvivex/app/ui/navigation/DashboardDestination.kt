/*
 * Renders DashboardScreen for its graph entry and maps each of its four click callbacks to a call
 * on the shared controller; list and status taps go through navigateToTab, while lead detail and
 * notifications push new routes.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.dashboard.DashboardScreen

internal class DashboardDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        DashboardScreen(
            onLeadsClick = {
                navController.navigateToTab(Routes.leads())
            },
            onLeadClick = { id ->
                navController.navigate(Routes.leadDetail(id))
            },
            onStatusClick = { status ->
                navController.navigateToTab(Routes.leads(status))
            },
            onNotificationsClick = {
                navController.navigate("notifications") {
                    // Taps made while notifications is already on top reuse that entry rather than
                    // stacking a second copy.
                    launchSingleTop = true
                }
            }
        )
    }
}
