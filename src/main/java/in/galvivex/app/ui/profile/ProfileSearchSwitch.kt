/*
 * Renders a switch bound to the view model's search visibility and routes each toggle to
 * toggleSearchVisible.
 */
package `in`.galvivex.app.ui.profile

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable

@Composable
fun ProfileSearchSwitch(viewModel: ProfileViewModel) {
    Switch(checked = viewModel.searchVisible, onCheckedChange = viewModel::toggleSearchVisible)
}
