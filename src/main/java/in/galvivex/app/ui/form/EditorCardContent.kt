/*
 * Builds the body of the field editor card: text inputs for the label, placeholder and help text,
 * plus a required switch. Every input reads from and writes to the shared FieldEditorViewModel.
 * Each edit is cut to 191 characters before it is stored. The field type sets the wording of the
 * label input and adds a hint for dropdowns. The view model decides whether the placeholder input
 * appears at all. The required row acts as one toggle target, so a tap anywhere on it flips
 * vm.required.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.ui.components.GalvivexTextField

// Body of the card holding the label, placeholder, help text and required toggle.
internal class EditorCardContent(private val vm: FieldEditorViewModel) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Text inputs are capped at 191 characters.
        GalvivexTextField(
            value = vm.label,
            onValueChange = { vm.label = it.take(191) },
            // A consent field's label is the checkbox's own text.
            label = if (vm.type == FieldType.CONSENT) "Checkbox text" else "Question / label",
            supportingText =
                if (vm.type == FieldType.DROPDOWN) "e.g. What do you do?" else null,
            isError = vm.labelError != null,
            errorMessage = vm.labelError,
        )
        // The placeholder input shows only when the view model says the field supports one.
        // Otherwise the help text follows the label directly, after the same 12 dp gap.
        if (vm.supportsPlaceholder) {
            Spacer(Modifier.height(12.dp))
            GalvivexTextField(
                value = vm.placeholder,
                onValueChange = { vm.placeholder = it.take(191) },
                label = "Placeholder (optional)",
                supportingText = "Hint shown inside the empty box",
            )
        }
        Spacer(Modifier.height(12.dp))
        // Help text is multi-line and shows at least two lines. A pasted 300-character text is
        // stored as its first 191 characters, the same as the other inputs.
        GalvivexTextField(
            value = vm.helpText,
            onValueChange = { vm.helpText = it.take(191) },
            label = "Help text (optional)",
            supportingText = "Shown under the question",
            singleLine = false,
            minLines = 2,
        )
        Spacer(Modifier.height(8.dp))
        // The whole row is the toggle target, with the Switch role. Tapping the text also sets
        // vm.required to the opposite value.
        val rowModifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = vm.required,
                role = Role.Switch,
                onValueChange = { vm.required = it },
            )
            .padding(vertical = 6.dp)
        Row(
            modifier = rowModifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A weight of 1 lets the text column fill the width left over beside the switch.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (vm.required) "Required" else "Optional",
                    style = MaterialTheme.typography.bodyLarge,
                )
                Text(
                    text =
                        if (vm.required) "Visitors must answer this to submit."
                        else "Visitors can leave this empty.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // A null onCheckedChange makes the switch display-only, so each tap is handled once,
            // by the row's toggleable.
            Switch(
                checked = vm.required,
                onCheckedChange = null,
            )
        }
    }
}
