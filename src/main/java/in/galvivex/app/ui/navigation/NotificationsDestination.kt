/*
 * Shows the notifications list and turns its callbacks into navigation on the shared controller.
 * Opening a lead pushes its detail route only when Routes.isValidId accepts the id. Otherwise the
 * tap does nothing.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.notifications.NotificationsScreen

internal class NotificationsDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
                    NotificationsScreen(
                        onBack = { navController.popBackStack() },
                        onOpenLead = { leadId ->
                            if (Routes.isValidId(leadId)) {
                                // This is a plain push, so Back returns to the notifications list.
                                navController.navigate(Routes.leadDetail(leadId))
                            }
                        },
                    )
                }

}
