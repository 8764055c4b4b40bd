/*
 * Renders the form field at a given lazy-list index as a FormFieldInput, looking up its current
 * answer and error message by the field's id in the shared snapshot maps. The change handler is a
 * PreviewFieldListener that is remembered against the maps, field, index, checked flag and form,
 * so recomposition reuses it until one of those changes.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color

import `in`.galvivex.app.data.remote.dto.FormDto
import `in`.galvivex.app.data.remote.dto.FormFieldDto

internal class PreviewItemContent(

    private val items: List<FormFieldDto>,

    private val values: SnapshotStateMap<String, Any?>,

    private val checked: MutableState<Boolean>,

    private val errors: SnapshotStateMap<String, String>,

    private val form: FormDto,

    private val accent: Color,

) {

    @androidx.compose.runtime.Composable

    operator fun invoke(scope: LazyItemScope, i: Int) {
        val field = items[i]
        // A field id with no entry yet yields null, which is passed on as the field's value.
        val value = values[field.id]
        val onChange = remember(values, field, errors, i, checked, form) {
            PreviewFieldListener(
                values = values,
                field = field,
                errors = errors,
                i = i,
                checked = checked,
                form = form
            )
        }
        FormFieldInput(
            field = field,
            value = value,
            onChange = onChange,
            error = errors[field.id],
            accent = accent,
        )
    }

}
