/*
 * Shows the reset-password screen with the identifier and code read from the back-stack entry,
 * absent ones as empty strings; back pops one screen.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.auth.ResetPasswordScreen

class ResetPasswordNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val identifier = entry.arguments?.getString("identifier") ?: ""
        val otp = entry.arguments?.getString("otp") ?: ""
        // On success, popUpTo with inclusive removes forgot_password and every entry above it
        // before reset_success opens, so back from there skips the recovery screens.
        ResetPasswordScreen(
            identifier = identifier,
            otp = otp,
            onBack = { navController.popBackStack() },
            onResetSuccess = { navController.navigate("reset_success") { popUpTo("forgot_password") { inclusive = true } } }
        )
    }
}
