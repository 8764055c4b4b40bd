package `in`.galvivex.app.ui.form

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import `in`.galvivex.app.data.model.FieldRules
import `in`.galvivex.app.data.remote.dto.FormDto
import `in`.galvivex.app.data.remote.dto.FormFieldDto

/**
 * Stores one field's answer in the preview. A changed answer hides the confirmation until the
 * next Submit, and a field already marked wrong is checked again so its message goes once fixed.
 */
internal class PreviewFieldListener(

    private val values: SnapshotStateMap<String, Any?>,

    private val field: FormFieldDto,

    private val errors: SnapshotStateMap<String, String>,

    private val i: Int,

    private val checked: MutableState<Boolean>,

    private val form: FormDto,

) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        values[field.id] = value
        checked.value = false
        if (field.id in errors) checkPreviewField(form, values, errors, i)
    }

}

/** Checks the answer to form.fields[i] with FieldRules.validate; sets or clears its error. */
internal fun checkPreviewField(
    form: FormDto,
    values: Map<String, Any?>,
    errors: MutableMap<String, String>,
    i: Int,
) {
    val field = form.fields[i]
    val problem = FieldRules.validate(
        field.fieldType, field.label, field.required, field.options, field.validation, values[field.id],
    )
    if (problem == null) errors.remove(field.id) else errors[field.id] = problem
}
