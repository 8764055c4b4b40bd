/*
 * Opens the field editor for an existing field with no preset type, and returns to the previous
 * entry on both back and save.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.form.FieldEditorScreen

internal class FieldEditDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val formId = entry.arguments?.getString("formId")
        // A missing fieldId becomes an empty string, while formId stays nullable.
        val fieldId = entry.arguments?.getString("fieldId").orEmpty()
        // Saving pops one entry, unlike the new-field flow, because FormEditDestination pushes
        // this route directly on top of itself.
        FieldEditorScreen(
            formId = formId,
            fieldId = fieldId,
            newTypeKey = null,
            onBack = { navController.popBackStack() },
            onSaved = { navController.popBackStack() },
        )
    }
}
