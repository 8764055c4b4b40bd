/*
 * Shows the OTP screen for the entry's identifier and, once a code is verified, navigates to the
 * reset-password route carrying both the identifier and that code.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.auth.OtpScreen

class OtpNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // An absent argument is passed on as an empty string.
        val identifier = entry.arguments?.getString("identifier") ?: ""
        OtpScreen(
            identifier = identifier,
            onBack = { navController.popBackStack() },
            onVerified = { otp -> navController.navigate(Routes.resetPassword(identifier, otp)) }
        )
    }
}
