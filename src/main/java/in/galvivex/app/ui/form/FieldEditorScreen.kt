/*
 * Builds the add-or-edit page for one form field around a FieldEditorViewModel that holds all
 * editable state, so every input writes straight back into view-model properties and recomposition
 * shows the result. The screen picks loading, error or editor content from the view model's state,
 * and the editor is a lazy list of cards above a pinned footer with the save error and save
 * button. Which cards appear depends on the view model's supports flags. The options card also
 * consumes a one-shot focus index that the view model sets and that this screen clears after use.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.data.model.FieldRules
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.remote.dto.FormFieldDto
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTextField
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.PrimaryButton

/**
 * Add or edit a field — one focused page.
 *
 * The option fields are IME-linked and a newly requested option row gets focus.
 */
@Composable
fun FieldEditorScreen(
    formId: String?,
    fieldId: String?,
    newTypeKey: String?,
    onBack: () -> Unit,
    onSaved: () -> Unit,
) {
    // The container is read here, in composition, because the factory's initializer lambda runs
    // outside composition and can only capture the value.
    val container = LocalAppContainer.current
    // viewModel() caches the instance in the current ViewModelStoreOwner, so the initializer runs
    // only when no instance exists yet; new formId, fieldId or newTypeKey values passed later do
    // not rebuild it.
    val vm: FieldEditorViewModel = viewModel(
        factory = viewModelFactory {
            initializer { FieldEditorViewModel(container.formRepository, formId, fieldId, newTypeKey) }
        },
    )
    Column(modifier = Modifier.fillMaxSize()) {
        GalvivexTopBar(if (vm.isNew) "Add Field" else "Edit Field", onBack = onBack)
        // Binding the state to s lets the Error branch smart-cast and read its message.
        when (val s = vm.state) {
            is FieldEditorUiState.Loading -> LoadingState()
            is FieldEditorUiState.Error -> ErrorState(
                s.message, onRetry = if (vm.isNew) null else vm::load,
            )
            is FieldEditorUiState.Ready -> EditorContent(vm, onSaved)
        }
    }
}

/**
 * Lays out the editor cards in a scrolling list and the save footer below it.
 */
@Composable
private fun EditorContent(vm: FieldEditorViewModel, onSaved: () -> Unit) {
    // imePadding lifts the whole column, footer included, above the soft keyboard so the save
    // button stays reachable while typing.
    Column(modifier = Modifier.fillMaxSize().imePadding()) {
        // weight(1f) gives the list only the height left after the footer, so the divider and
        // button stay pinned and only the cards scroll.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Stable keys keep each section's remembered state, such as option focus requesters
            // and the preview sample, attached to that section when the options or range items are
            // added or dropped.
            item(key = "type") { TypeSection(vm) }
            item(key = "basics") { BasicsSection(vm) }
            if (vm.supportsOptions) item(key = "options") { OptionsCard(vm) }
            if (vm.supportsRange) item(key = "range") { RangeSection(vm) }
            item(key = "preview") { PreviewSection(vm) }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Column(modifier = Modifier.padding(16.dp)) {
            vm.saveError?.let {
                Text(
                    it, color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            PrimaryButton(
                text = if (vm.isNew) "Add Field" else "Save Changes",
                onClick = remember(vm, onSaved) { { vm.save(onSaved) } },
                loading = vm.saving,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

// ---------- Sections ----------

@Composable
private fun TypeSection(vm: FieldEditorViewModel) {
    GalvivexCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative, so it has no content description; the type label beside it
            // carries the meaning.
            Icon(iconFor(vm.type), contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(vm.typeLabel, style = MaterialTheme.typography.titleMedium)
                vm.hint?.let {
                    Text(
                        it, style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        // A null note skips both the spacer and the text, so types without a note leave no empty
        // gap.
        behaviourNote(vm.type)?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** The label, placeholder, help text and required card (EditorCardItem / EditorCardContent). */
@Composable
private fun LazyItemScope.BasicsSection(vm: FieldEditorViewModel) {
    // EditorCardItem(vm) returns something that is invoked with this LazyItemScope as its
    // receiver, which is why this section is declared as a LazyItemScope extension.
    EditorCardItem(vm)(this)
}

@Composable
private fun RangeSection(vm: FieldEditorViewModel) {
    GalvivexCard {
        // The card works in one of two modes: a single max-selections box, or a minimum and
        // maximum pair.
        if (vm.supportsMaxSelections) {
            Text("Max selections", style = MaterialTheme.typography.titleMedium)
            Text(
                "How many options a visitor may pick. Leave empty for no limit.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(12.dp))
            // take(3) trims the stored text, so typing "1234" keeps "123"; the number keyboard is
            // only a hint, and any other checking shows up through maxSelectionsError.
            GalvivexTextField(
                value = vm.maxSelectionsText,
                onValueChange = { vm.maxSelectionsText = it.take(3) },
                label = "Max selections (optional)",
                isError = vm.maxSelectionsError != null,
                errorMessage = vm.maxSelectionsError,
                keyboardType = KeyboardType.Number,
            )
        } else {
            // AGE only changes the wording here; both modes use the same minText and maxText
            // properties.
            val age = vm.type == FieldType.AGE
            Text(if (age) "Allowed age" else "Allowed range", style = MaterialTheme.typography.titleMedium)
            Text(
                if (age) "Empty ends fall back on 1 and 120." else "Leave an end empty for no limit.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(12.dp))
            Row {
                // Input is capped at 15 characters, and both boxes share rangeError, so they turn
                // red together while the message appears once below the row.
                GalvivexTextField(
                    value = vm.minText,
                    onValueChange = { vm.minText = it.take(15) },
                    label = "Minimum",
                    modifier = Modifier.weight(1f),
                    isError = vm.rangeError != null,
                    keyboardType = KeyboardType.Decimal,
                )
                Spacer(Modifier.width(12.dp))
                GalvivexTextField(
                    value = vm.maxText,
                    onValueChange = { vm.maxText = it.take(15) },
                    label = "Maximum",
                    modifier = Modifier.weight(1f),
                    isError = vm.rangeError != null,
                    keyboardType = KeyboardType.Decimal,
                )
            }
            vm.rangeError?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
private fun PreviewSection(vm: FieldEditorViewModel) {
    GalvivexCard {
        Text("Preview", style = MaterialTheme.typography.titleMedium)
        Text(
            "How visitors see this field. Trying it here saves nothing.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        // previewField() is read on every recomposition, so edits to the other cards show up in
        // the preview.
        PreviewSample(vm.previewField())
    }
}

/**
 * These icons have spoken descriptions because each one is the only content of an icon button; the
 * Add icon below is described by its label text instead.
 */
@Composable
private fun MoveUpIcon() = Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Move up")

@Composable
private fun MoveDownIcon() = Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Move down")

@Composable
private fun RemoveIcon() = Icon(Icons.Filled.Close, contentDescription = "Remove option")

/**
 * The three children are emitted into the TextButton's row scope, so they lay out side by side.
 */
@Composable
private fun AddOptionLabel() {
    Icon(Icons.Filled.Add, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    Text("Add option")
}

// ---------- Preview: render the real input for the given dto with a local sample value ----------

@Composable
private fun PreviewSample(dto: FormFieldDto) {
    // The sample answer lives only in this remembered state, not in the view model, so trying the
    // preview never reaches saved data. It has no key, so it survives edits that rebuild the dto
    // and is lost only when the preview item leaves composition.
    val sample = remember { mutableStateOf<Any?>(null) }
    FormFieldInput(
        field = dto,
        value = sample.value,
        onChange = { sample.value = it },
        error = null,
        accent = MaterialTheme.colorScheme.primary,
    )
}

// ---------- Options ----------

@Composable
internal fun OptionsCard(vm: FieldEditorViewModel) {
    // Requesters are keyed by row index, not by option text, so after a move or a removal the
    // requester at an index serves whichever option now sits there.
    val requesters = remember { mutableMapOf<Int, FocusRequester>() }

    GalvivexCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Options", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Text(
                vm.options.size.toString(), style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Text(
            if (vm.type == FieldType.GENDER) "Edit the choices if you want different wording."
            else "Visitors choose from these. Add as many as you need.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))

        vm.options.forEachIndexed { index, option ->
            val rowProblem = vm.optionRowProblem(index)
            // getOrPut creates a requester the first time an index is composed and reuses it
            // afterwards.
            val requester = requesters.getOrPut(index) { FocusRequester() }
            Row(modifier = Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.Top) {
                OutlinedTextField(
                    value = option,
                    onValueChange = { vm.setOption(index, it) },
                    modifier = Modifier.weight(1f).focusRequester(requester),
                    placeholder = { Text("Option ${index + 1}") },
                    supportingText = rowProblem?.let { { Text(it, color = MaterialTheme.colorScheme.error) } },
                    isError = rowProblem != null,
                    singleLine = true,
                    shape = MaterialTheme.shapes.medium,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                )
                // Up is disabled on row 0, so moveOption never receives -1 from this button; on
                // row 2 it asks to move index 2 to 1.
                IconButton(onClick = { vm.moveOption(index, index - 1) }, enabled = index > 0) {
                    MoveUpIcon()
                }
                // Down is disabled on the last row; with 4 options, row 3 (lastIndex) cannot ask
                // for index 4.
                IconButton(onClick = { vm.moveOption(index, index + 1) }, enabled = index < vm.options.lastIndex) {
                    MoveDownIcon()
                }
                IconButton(onClick = { vm.removeOption(index) }) { RemoveIcon() }
            }
        }
        vm.optionsError?.let {
            Text(
                it, color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(bottom = 6.dp),
            )
        }
        // Adding stays enabled only while the count is below FieldRules.OPTIONS_HARD_CAP, so the
        // button greys out once the cap is reached.
        TextButton(onClick = vm::addOption,
            enabled = vm.options.size < FieldRules.OPTIONS_HARD_CAP) { AddOptionLabel() }
    }

    // Consume the one-shot focus request: focus that row, then clear the request.
    val focus = vm.focusOptionIndex
    // The effect is keyed on the focus index, so it reruns whenever the view model sets a new
    // value, and it returns at once for null.
    LaunchedEffect(focus) {
        val idx = focus ?: return@LaunchedEffect
        // requestFocus throws if the requester is not yet attached to a focus node, so the call is
        // wrapped; a missing map entry is skipped through the safe call.
        runCatching { requesters[idx]?.requestFocus() }
        // Resetting to null means that a later request for the same index, for example 3 again,
        // changes the key once more and reruns the effect.
        vm.setFocusOptionIndex(null)
    }
}

// ---------- Field-type behaviour notes ----------

/** Short, field-type-specific behaviour note, or null when there is none. */
private fun behaviourNote(type: FieldType): String? = when (type) {
    // Only AGE mentions refusals, matching the age-specific range wording in RangeSection.
    FieldType.AGE -> "Numbers only. Answers outside the allowed age are refused."
    FieldType.NUMBER -> "Numbers only."
    FieldType.EMAIL -> "Checked to be a real email address format."
    // MOBILE and WHATSAPP share one note, and CHECKBOX and MULTI_SELECT below share another.
    FieldType.MOBILE, FieldType.WHATSAPP -> "Checked to be a phone number with 10 to 15 digits."
    FieldType.URL -> "Checked to be a web link."
    FieldType.PINCODE -> "Checked to be a valid pincode."
    // The GENDER wording pairs with OptionsCard's gender-specific hint, which invites editing
    // these starting choices.
    FieldType.GENDER -> "Shown as selectable boxes. Starts with Male, Female, Other and Prefer not to say."
    FieldType.YES_NO -> "Shown as two clear Yes and No boxes. Only one can be chosen."
    FieldType.DROPDOWN -> "Visitors pick one option from a list."
    FieldType.RADIO -> "Visitors pick one option; all options are shown."
    FieldType.CHECKBOX, FieldType.MULTI_SELECT -> "Visitors can pick one or more options."
    FieldType.DATE -> "Visitors pick a date from a calendar."
    FieldType.DATE_OF_BIRTH -> "Visitors pick a date from a calendar. Dates in the future can't be chosen."
    FieldType.TIME -> "Visitors pick a time from a clock."
    FieldType.DATE_TIME -> "Visitors pick a date and a time."
    FieldType.RATING -> "Visitors choose 1 to 5 stars."
    FieldType.CONSENT -> "A checkbox visitors tick to agree."
    else -> null
}
