/*
 * Reads the lead id from the entry's arguments and shows LeadDetailScreen for it, with back mapped
 * to popping the stack.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.leads.LeadDetailScreen

internal class LeadDetailDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val args = entry.arguments
        // A missing bundle or leadId key gives an empty id, which still reaches the screen.
        val leadId = args?.getString("leadId") ?: ""
        LeadDetailScreen(
            leadId = leadId,
            onBackClick = { navController.popBackStack() }
        )
    }
}
