/*
 * Shows the forgot-password screen in a navigation host and maps its callbacks onto the shared
 * controller: Back pops this entry, and a sent code pushes the OTP route.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.auth.ForgotPasswordScreen

internal class ForgotPasswordDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
                    ForgotPasswordScreen(
                        onBack = { navController.popBackStack() },
                        onCodeSent = { identifier ->
                            navController.navigate(Routes.otp(identifier))
                        },
                    )
                }

}
