/*
 * Presents the social links screen as a navigation destination, passing it a callback that pops
 * this entry off the shared back stack.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.profile.SocialLinksScreen

internal class SocialLinksRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Back returns to the previous destination, normally the screen that opened this one.
        SocialLinksScreen({ navController.popBackStack() })
    }
}
