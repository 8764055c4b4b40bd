/*
 * Shows the profile editing screen as a navigation destination, with a back action that pops this
 * entry off the controller's stack.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.profile.EditProfileScreen

internal class EditProfileRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // When nothing can be popped, the call returns false and leaves the screen in place.
        EditProfileScreen({ navController.popBackStack() })
    }
}
