/*
 * Renders FormScreen and turns its view and edit callbacks into navigation to the form detail or
 * form edit route for the chosen id.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.galvivex.app.ui.form.FormScreen

internal class FormDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        FormScreen(
            onView = { id ->
                if (Routes.isValidId(id)) {
                    navController.navigate(Routes.formDetail(id)) {
                        launchSingleTop = true
                    }
                }
            },
            onEdit = { id ->
                if (Routes.isValidId(id)) {
                    // Same guard and single-top rule as viewing, so repeated taps while the edit
                    // screen is already on top do not add a copy.
                    navController.navigate(Routes.formEdit(id)) {
                        launchSingleTop = true
                    }
                }
            }
        )
    }
}
