/*
 * Renders the leads list for a navigation entry. It reads an optional form id from the arguments
 * to narrow the list, and sends lead taps to the lead detail route.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.leads.LeadsScreen

internal class FormLeadsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Stays null when the route carries no formId, and the screen receives it unchanged.
        val filterFormId = entry.arguments?.getString("formId")
        LeadsScreen(
            onLeadClick = { id -> navController.navigate(Routes.leadDetail(id)) },
            formId = filterFormId,
            onBack = { navController.popBackStack() },
            // Reached only from the form's own page, which is where it is shared.
            onOpenForm = { navController.popBackStack() },
        )
    }
}
