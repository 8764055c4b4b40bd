/*
 * Shows the login screen and routes its three actions: dashboard replaces the entire stack, while
 * forgot-password and signup are pushed on top so back returns to login.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.auth.LoginScreen

internal class LoginDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Because the dashboard navigation removes login from the stack, pressing back on the
        // dashboard cannot return here.
        LoginScreen(
            onDashboardClick = {
                navController.navigate("dashboard") {
                    // Clears the whole back stack, including the login screen.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            },
            onForgotPasswordClick = {
                navController.navigate("forgot_password")
            },
            onSignupClick = {
                navController.navigate("signup")
            }
        )
    }
}
