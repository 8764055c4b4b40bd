package `in`.galvivex.app.ui.form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import `in`.galvivex.app.data.model.ACCENT_PRESETS
import `in`.galvivex.app.data.model.BUTTON_STYLE_OPTIONS
import `in`.galvivex.app.data.model.FormStatus
import `in`.galvivex.app.data.remote.dto.FormDto
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTextField
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.components.SecondaryButton
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.util.RefreshOnResume

@Composable
fun FormEditScreen(
    formId: String,
    onBack: () -> Unit,
    onAddField: () -> Unit,
    onEditField: (String) -> Unit,
    onPreview: () -> Unit,
) {
    val vm = galvivexViewModel { FormEditViewModel(it.formRepository, formId) }
    val state by vm.state.collectAsStateWithLifecycle()

    // Coming back from the field editor resumes this screen, so added or edited fields show up.
    RefreshOnResume { vm.load(showSpinner = false) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("Edit Form", onBack = onBack, actions = {
            IconButton(onClick = onPreview) { Icon(Icons.Filled.Visibility, "Preview") }
        })
        when (val s = state) {
            is FormEditUiState.Loading -> LoadingState()
            is FormEditUiState.Error -> ErrorState(s.message, onRetry = { vm.load() })
            is FormEditUiState.Success -> {
                vm.actionError?.let {
                    Text(
                        it,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.errorContainer)
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                    )
                }
                FormEditContent(s.form, vm, onAddField, onEditField)
            }
        }
    }
}

@Composable
private fun FormEditContent(
    form: FormDto,
    vm: FormEditViewModel,
    onAddField: () -> Unit,
    onEditField: (String) -> Unit,
) {
    val fields = form.fields
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "status") { StatusCard(form, vm) }
        item(key = "details") { DetailsCard(form, vm) }
        item(key = "design") { DesignCard(form, vm) }
        item(key = "fields_title") {
            Text(
                if (fields.isEmpty()) "Fields" else "Fields (${fields.size})",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        items(
            count = fields.size,
            key = formFieldKey({ _, field -> field.id }, fields),
            contentType = formFieldContentType(fields),
            itemContent = formFieldItemContent(fields, form, vm) { onEditField(it.id) },
        )
        item(key = "add_field") { AddFieldButtonItem(onAddField) }
    }
}

@Composable
private fun StatusCard(form: FormDto, vm: FormEditViewModel) {
    GalvivexCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Status", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(form.status.displayName(), style = MaterialTheme.typography.titleMedium)
            }
            if (form.status == FormStatus.PUBLISHED) {
                SecondaryButton("Pause Form", onClick = { vm.setStatus(FormStatus.PAUSED) }, enabled = !vm.isBusy)
            } else {
                PrimaryButton("Publish Form", onClick = { vm.setStatus(FormStatus.PUBLISHED) }, enabled = !vm.isBusy)
            }
        }
    }
}

@Composable
private fun DetailsCard(form: FormDto, vm: FormEditViewModel) {
    // Seeded from the loaded form; a reload of the same form keeps what is being typed.
    var name by rememberSaveable(form.id) { mutableStateOf(form.name) }
    var description by rememberSaveable(form.id) { mutableStateOf(form.description.orEmpty()) }
    var buttonText by rememberSaveable(form.id) { mutableStateOf(form.buttonText) }
    GalvivexCard {
        Text("Details", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        GalvivexTextField(name, { name = it }, label = "Form name")
        Spacer(Modifier.height(8.dp))
        GalvivexTextField(description, { description = it }, label = "Description", singleLine = false, minLines = 2)
        Spacer(Modifier.height(8.dp))
        GalvivexTextField(buttonText, { buttonText = it }, label = "Button text")
        Spacer(Modifier.height(12.dp))
        PrimaryButton(
            "Save Details",
            onClick = { vm.saveDetails(name, description, buttonText) },
            modifier = Modifier.fillMaxWidth(),
            loading = vm.isBusy,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DesignCard(form: FormDto, vm: FormEditViewModel) {
    val accent = form.design?.accentColor ?: ACCENT_PRESETS.first().hex
    val buttonStyle = form.design?.buttonStyle ?: BUTTON_STYLE_OPTIONS.first().value
    GalvivexCard {
        Text("Design", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        Text("Accent colour", style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(6.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            ACCENT_PRESETS.forEach { preset ->
                val isSelected = preset.hex.equals(accent, ignoreCase = true)
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(36.dp)
                        .background(preset.color, CircleShape)
                        .border(2.dp, if (isSelected) MaterialTheme.colorScheme.onSurface else Color.Transparent, CircleShape)
                        .clickable { vm.updateDesign(accentColor = preset.hex) }
                        .semantics {
                            contentDescription = preset.label
                            selected = isSelected
                        },
                ) {
                    if (isSelected) Icon(Icons.Filled.Check, null, tint = Color.White, modifier = Modifier.size(18.dp))
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Text("Button style", style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(6.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BUTTON_STYLE_OPTIONS.forEach { option ->
                FilterChip(
                    selected = option.value == buttonStyle,
                    onClick = { vm.updateDesign(buttonStyle = option.value) },
                    label = { Text(option.label) },
                )
            }
        }
    }
}

internal fun FormStatus.displayName(): String = when (this) {
    FormStatus.DRAFT -> "Draft"
    FormStatus.PUBLISHED -> "Published"
    FormStatus.PAUSED -> "Paused"
}
