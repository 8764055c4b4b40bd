/*
 * Shows one support ticket, reading its id from the back stack entry's "ticketId" argument and
 * passing it on with a Back callback that pops this entry.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.support.SupportTicketScreen

internal class SupportTicketDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
                    // A missing arguments bundle or a missing key yields an empty id instead of
                    // null.
                    val ticketId = backStackEntry.arguments?.getString("ticketId").orEmpty()
                    SupportTicketScreen(
                        ticketId = ticketId,
                        onBack = { navController.popBackStack() },
                    )
                }

}
