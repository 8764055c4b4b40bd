/*
 * Wraps the reset-success screen as a destination whose one action returns to login with the whole
 * back stack cleared.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.auth.ResetSuccessScreen

/**
 * Keeps the controller so the screen callback can navigate. The scope and entry match the
 * destination signature but are unused.
 */
internal class ResetSuccessDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") composableScope: AnimatedContentScope, @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        ResetSuccessScreen(
            onBackToLogin = {
                navController.navigate("login") {
                    // Back from login therefore exits rather than reopening the reset flow.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            }
        )
    }
}
