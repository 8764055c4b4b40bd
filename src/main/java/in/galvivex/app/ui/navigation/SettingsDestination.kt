/*
 * Shows the settings screen and maps each of its actions to navigation on the shared controller.
 * Profile edit, password change, support and legal pages are pushed on top of settings. Logout
 * replaces the whole stack with the login route.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.profile.SettingsScreen

internal class SettingsDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
                    SettingsScreen(
                        onBack = { navController.popBackStack() },
                        onEditProfile = { navController.navigate("profile_edit") { launchSingleTop = true } },
                        onChangePassword = { navController.navigate("change_password") { launchSingleTop = true } },
                        onSupport = { navController.navigate("support") { launchSingleTop = true } },
                        onOpenLegal = { page ->
                            navController.navigate(Routes.legal(page)) { launchSingleTop = true }
                        },
                        onLoggedOut = {
                            // Clear the whole back stack so the user cannot navigate back after logout
                            navController.navigate("login") {
                                // The graph's own id is the root of the stack, and popping it
                                // inclusively removes every entry, so login ends up alone.
                                popUpTo(navController.graph.id) { inclusive = true }
                            }
                        },
                    )
                }

}
