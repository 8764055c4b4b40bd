/*
 * Reads the form id from the back-stack entry's arguments and passes it, with a pop-back callback,
 * to the form preview screen.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.form.PreviewScreen

internal class FormPreviewRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // The value is null when the entry has no arguments bundle or no "formId" key, and the
        // null is passed on unchanged.
        val formId = entry.arguments?.getString("formId")
        PreviewScreen(formId, { navController.popBackStack() })
    }
}
