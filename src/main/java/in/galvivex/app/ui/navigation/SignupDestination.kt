/*
 * Shows signup and, on completion, replaces the whole back stack with the dashboard. Back and
 * legal links navigate normally.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.auth.SignupScreen

internal class SignupDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SignupScreen(
            onSignupSuccess = {
                navController.navigate("dashboard") {
                    // Popping up to the graph root inclusively clears every earlier entry, so
                    // pressing back on the dashboard cannot return to signup.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            },
            onBackToLogin = { navController.popBackStack() },
            onOpenLegal = { page -> navController.navigate(Routes.legal(page)) },
        )
    }
}
