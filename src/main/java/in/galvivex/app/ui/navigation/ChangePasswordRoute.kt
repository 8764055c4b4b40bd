/*
 * Wraps the change-password screen as a navigation destination, giving it a back callback that
 * pops the shared controller's stack.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.profile.ChangePasswordScreen

internal class ChangePasswordRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Popping shows whichever destination sits below this entry on the back stack.
        ChangePasswordScreen({ navController.popBackStack() })
    }
}
