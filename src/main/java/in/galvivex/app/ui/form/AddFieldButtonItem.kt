/*
 * Renders a full-width secondary button labelled "+ Add Field" that only forwards its click to the
 * caller's onAddField callback.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import `in`.galvivex.app.ui.components.SecondaryButton

@Composable
internal fun AddFieldButtonItem(onAddField: () -> Unit) {
    SecondaryButton(
        text        = "+ Add Field",
        onClick     = onAddField,
        modifier    = Modifier.fillMaxWidth(),
    )
}
