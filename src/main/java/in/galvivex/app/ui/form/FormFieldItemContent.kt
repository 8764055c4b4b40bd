/*
 * Produces the lazy-list item body that draws each form field as a FieldCard and routes its
 * actions to the view model or the edit callback.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import `in`.galvivex.app.data.remote.dto.FormDto
import `in`.galvivex.app.data.remote.dto.FormFieldDto

/**
 * With three fields, index 0 shows number 1 and is first, index 2 is last; moves send the index,
 * delete and duplicate the field id.
 */
internal fun formFieldItemContent(
    items: List<FormFieldDto>,
    form: FormDto,
    viewModel: FormEditViewModel,
    onEditField: (FormFieldDto) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val field  = items[index]
    val isFirst = index == 0
    val isLast  = index == form.fields.lastIndex
    FieldCard(
        fieldNumber    = index + 1,
        field          = field,
        isFirst        = isFirst,
        isLast         = isLast,
        onMoveUp       = { viewModel.moveFieldUp(index) },
        onMoveDown     = { viewModel.moveFieldDown(index) },
        onEdit         = { onEditField(field) },
        onDelete       = { viewModel.deleteField(field.id) },
        onDuplicate    = { viewModel.duplicateField(field.id) },
        onToggleOptional = { viewModel.toggleFieldOptional(field) },
    )
}
