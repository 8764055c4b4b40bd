/*
 * Shows the support home screen and routes its callbacks through the shared controller. Back pops
 * this entry. A ticket opens only if Routes.isValidId accepts its id, and a new request opens the
 * form.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.support.SupportScreen

internal class SupportDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
                    SupportScreen(
                        onBack = { navController.popBackStack() },
                        onOpenTicket = { id -> if (Routes.isValidId(id)) navController.navigate(Routes.supportTicket(id)) },
                        onNewRequest = { navController.navigate("support_new") { launchSingleTop = true } },
                    )
                }

}
