/*
 * Hosts the form editor and turns its callbacks into navigation to the field picker, field editor
 * and preview routes, each built for the same form id.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.form.FormEditScreen

internal class FormEditDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument becomes an empty string, so the routes below are built even without
        // an id.
        val formId = entry.arguments?.getString("formId").orEmpty()
        FormEditScreen(
            formId = formId,
            onBack = { navController.popBackStack() },
            onAddField = {
                navController.navigate(Routes.fieldPicker(formId)) { launchSingleTop = true }
            },
            onEditField = { fieldId ->
                if (Routes.isValidId(fieldId)) {
                    // Only reached when Routes.isValidId accepts the id, so other taps do nothing.
                    // launchSingleTop keeps a repeated tap from stacking a second copy of a route
                    // already on top.
                    navController.navigate(Routes.fieldEdit(formId, fieldId)) { launchSingleTop = true }
                }
            },
            onPreview = {
                navController.navigate(Routes.formPreview(formId)) { launchSingleTop = true }
            },
        )
    }
}
