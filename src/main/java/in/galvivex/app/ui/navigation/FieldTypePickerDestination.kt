/*
 * Shows the field type picker for a form. Once a type is chosen, it opens the new-field editor
 * with that type's key and this entry's form id.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.form.FieldTypePickerScreen

internal class FieldTypePickerDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing formId becomes empty. The picker stays on the back stack, and
        // FieldNewDestination's save pops past it to the form editor.
        val formId = entry.arguments?.getString("formId").orEmpty()
        FieldTypePickerScreen(
            onBack = { navController.popBackStack() },
            onPick = { type -> navController.navigate(Routes.fieldNew(formId, type.key)) },
        )
    }
}
