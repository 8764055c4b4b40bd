/*
 * Opens the field editor in create mode with no field id and a possibly null form id. The type key
 * is kept from the route only when fieldTypeEntry recognises it.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.data.model.fieldTypeEntry
import `in`.galvivex.app.ui.form.FieldEditorScreen

internal class FieldNewDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Unknown type keys are dropped rather than passed to the editor.
        val typeKey = entry.arguments?.getString("typeKey")
            ?.takeIf { fieldTypeEntry(it) != null }
        // Unlike in FormEditDestination, a missing formId is left null instead of becoming empty.
        val formId = entry.arguments?.getString("formId")
        // On save, popping to the form_edit pattern without inclusive removes this editor and the
        // type picker beneath it, leaving the form editor on top. Back removes only this entry.
        FieldEditorScreen(
            formId = formId,
            fieldId = null,
            newTypeKey = typeKey,
            onBack = { navController.popBackStack() },
            onSaved = { navController.popBackStack("form_edit/{formId}", inclusive = false) },
        )
    }
}
