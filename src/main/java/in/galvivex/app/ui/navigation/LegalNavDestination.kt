/*
 * Shows the legal screen for the entry's "page" argument and pops the back stack when that screen
 * asks to go back.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.profile.LegalScreen

class LegalNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument means privacy, and any value other than "terms", such as "cookies",
        // also shows privacy.
        val page = entry.arguments?.getString("page") ?: "privacy"
        LegalScreen(
            page = if (page == "terms") "terms" else "privacy",
            onBack = { navController.popBackStack() }
        )
    }
}
