/*
 * Maps each of the profile screen's eight callbacks to a navigation call on the shared controller,
 * using route strings.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.profile.ProfileScreen

internal class ProfileRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // The callbacks are positional, so their order must match ProfileScreen's parameters;
        // launchSingleTop reuses a destination already on top instead of stacking a copy, while
        // "login" pops up to the graph id inclusively, removing every entry so Back cannot return
        // to earlier screens.
        ProfileScreen(
            { navController.navigate("settings") { launchSingleTop = true } },
            { navController.navigate("login") { popUpTo(navController.graph.id) { inclusive = true } } },
            { navController.navigate("notifications") { launchSingleTop = true } },
            { navController.navigate("support") { launchSingleTop = true } },
            { navController.navigate("profile_edit") { launchSingleTop = true } },
            { navController.navigate("profile_social") { launchSingleTop = true } },
            { navController.navigate("profile_background") { launchSingleTop = true } },
            { navController.navigate("watch_ads") { launchSingleTop = true } }
        )
    }
}
