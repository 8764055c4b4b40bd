/*
 * Shows LeadsScreen starting from the status argument of its entry; lead taps push the lead detail
 * route, and the open-form callback passes the form route to navigateToTab.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.leads.LeadsScreen

internal class LeadsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val args = entry.arguments
        // Falls back to showing every lead when no status filter was passed.
        val status = args?.getString("status") ?: "ALL"
        // Lead taps navigate without launchSingleTop, so every tap pushes a new detail entry onto
        // the stack.
        LeadsScreen(
            onLeadClick = { id ->
                navController.navigate(Routes.leadDetail(id))
            },
            initialStatus = status,
            onOpenForm = {
                navController.navigateToTab("form")
            }
        )
    }
}
