/*
 * Reads the form id from the entry's arguments and hands it to FormDetailScreen, whose back
 * callback pops the stack and whose edit, preview and leads callbacks each push a single-top route
 * built from that same id.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.form.FormDetailScreen

internal class FormDetailDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val args = entry.arguments
        // A missing arguments bundle or formId key yields an empty id, which is passed to the
        // screen and used in all three routes as is.
        val formId = args?.getString("formId") ?: ""
        FormDetailScreen(
            formId = formId,
            onBackClick = { navController.popBackStack() },
            onEditClick = {
                navController.navigate(Routes.formEdit(formId)) {
                    launchSingleTop = true
                }
            },
            onPreviewClick = {
                navController.navigate(Routes.formPreview(formId)) {
                    launchSingleTop = true
                }
            },
            onLeadsClick = {
                navController.navigate(Routes.formLeads(formId)) {
                    launchSingleTop = true
                }
            }
        )
    }
}
