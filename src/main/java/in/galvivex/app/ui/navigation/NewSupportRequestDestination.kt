/*
 * Shows the new support request form and routes its callbacks through the shared controller. Back
 * pops the form, and a created request opens its ticket view.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.support.NewSupportRequestScreen

internal class NewSupportRequestDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
                    NewSupportRequestScreen(
                        onBack = { navController.popBackStack() },
                        onCreated = { id ->
                            // Replace the request form with the created ticket
                            navController.navigate(Routes.supportTicket(id)) {
                                // The inclusive pop also removes the form entry, so Back from the
                                // new ticket does not reopen the submitted form. This string must
                                // match the route the form is registered under.
                                popUpTo("support_new") { inclusive = true }
                            }
                        },
                    )
                }

}
