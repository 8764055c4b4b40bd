/*
 * Wraps the splash screen as a destination that goes to the dashboard or to login, depending on
 * which callback the splash screen fires.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.splash.SplashScreen

/**
 * Holds the controller that both callbacks use. The invoke parameters only match the destination
 * signature.
 */
internal class SplashDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") composableScope: AnimatedContentScope, @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        SplashScreen(
            onAuthenticated = {
                navController.navigate("dashboard") {
                    // Removing splash inclusively means back from the dashboard does not return to
                    // splash.
                    popUpTo("splash") { inclusive = true }
                }
            },
            onUnauthenticated = {
                navController.navigate("login") {
                    // The same removal applies here, so back from login leaves the app instead of
                    // rerunning the splash check.
                    popUpTo("splash") { inclusive = true }
                }
            }
        )
    }
}
