/*
 * Renders the submit area below the preview fields: a primary button that validates the answers
 * and, once checked is true, a confirmation card with a reset button above it. Validation runs
 * checkPreviewField for each field index and then adds a consent error if values["__consent"] is
 * not exactly true. State is shared with the field rows through the values and errors maps and the
 * checked flag. The submit button is what can set checked to true, while the reset clears both
 * maps and the flag and scrolls back to the top.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import `in`.galvivex.app.data.model.buttonRadiusOf
import `in`.galvivex.app.data.remote.dto.FormDto
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.components.SecondaryButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PreviewSubmitItem(

    private val form: FormDto,

    private val values: SnapshotStateMap<String, Any?>,

    private val errors: SnapshotStateMap<String, String>,

    private val scope: CoroutineScope,

    private val listState: LazyListState,

    private val checked: MutableState<Boolean>,

    private val accent: Color,

) {

    @androidx.compose.runtime.Composable

    operator fun invoke(itemScope: LazyItemScope) {
        // A successful local check shows this confirmation panel.
        if (checked.value) {
            GalvivexCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.CheckCircle, null, tint = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.size(10.dp))
                    Text(
                        "All answers are valid. On your live form this would be submitted as a new lead.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.height(12.dp))
                SecondaryButton(
                    "Clear answers",
                    {
                        // Clearing values also drops the __consent answer, so the next submit
                        // needs the checkbox ticked again.
                        values.clear()
                        errors.clear()
                        checked.value = false
                        // animateScrollToItem is a suspend function, so it is launched in the
                        // given coroutine scope rather than run inside the click callback.
                        scope.launch { listState.animateScrollToItem(0) }
                    },
                    Modifier.fillMaxWidth(),
                )
            }
            Spacer(Modifier.height(12.dp))
        }
        // Validate every field and scroll to the first problem; a clean
        // pass shows the confirmation panel above.
        PrimaryButton(
            text = form.buttonText,
            onClick = {
                form.fields.forEachIndexed { i, field ->
                    checkPreviewField(form, values, errors, i)
                }
                if (values["__consent"] != true) {
                    // The scroll search below looks only at field ids, so this error blocks the
                    // confirmation without moving the list.
                    errors["__consent"] = "Please accept the consent checkbox to submit."
                }
                // Fields sit two items further down the list than their index.
                val firstBad = form.fields.indexOfFirst { it.id in errors }
                if (firstBad >= 0) {
                    // For example, if the field at index 2 has an error, the list scrolls to item
                    // 4.
                    scope.launch { listState.animateScrollToItem(firstBad + 2) }
                } else if ("__consent" !in errors) {
                    // Reached only when no field id and no __consent key are left in errors.
                    checked.value = true
                }
            },
            modifier = Modifier.fillMaxWidth(),
            accent = accent,
            radius = buttonRadiusOf(form.design?.buttonStyle),
        )
        Spacer(Modifier.height(24.dp))
    }

}
