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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import `in`.galvivex.app.data.model.accentColorOf
import `in`.galvivex.app.data.remote.dto.FormDto
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.galvivexViewModel

/**
 * The form as a visitor sees it. Answers are checked on Submit exactly as the live form checks
 * them, but nothing is sent.
 */
@Composable
fun PreviewScreen(formId: String?, onBack: () -> Unit) {
    val vm: FormViewModel = galvivexViewModel { FormViewModel(it.formRepository, formId) }
    val state by vm.state.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        GalvivexTopBar("Preview", onBack = onBack)
        when (val s = state) {
            is FormUiState.Loading -> LoadingState()
            is FormUiState.Error -> ErrorState(s.message, onRetry = { vm.load() })
            is FormUiState.Success -> PreviewContent(s.form)
        }
    }
}

@Composable
private fun PreviewContent(form: FormDto) {
    val values = remember(form.id) { mutableStateMapOf<String, Any?>() }
    val errors = remember(form.id) { mutableStateMapOf<String, String>() }
    val checked = remember(form.id) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val accent = accentColorOf(form.design?.accentColor)
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().imePadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Two items sit above the fields; PreviewSubmitItem's scroll to a field counts on that.
        item(key = "__notice") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Visibility, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.width(8.dp))
                Text(
                    "Preview: answers are checked but not sent.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        item(key = "__header") {
            GalvivexCard {
                Text(form.name, style = MaterialTheme.typography.headlineSmall)
                form.description?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(6.dp))
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                if (form.fields.isEmpty()) {
                    Spacer(Modifier.height(6.dp))
                    Text("This form has no fields yet.", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        items(
            count = form.fields.size,
            key = PreviewItemsKey({ _, field -> field.id }, form.fields),
            contentType = PreviewItemsContentType(form.fields),
        ) { i -> PreviewItemContent(form.fields, values, checked, errors, form, accent)(this, i) }
        item(key = "__consent") {
            val on = values["__consent"] == true
            Column {
                Row(
                    Modifier.fillMaxWidth()
                        .toggleable(value = on, role = Role.Checkbox, onValueChange = {
                            values["__consent"] = it
                            if (it) errors.remove("__consent")
                            checked.value = false
                        })
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = on, onCheckedChange = null, colors = CheckboxDefaults.colors(checkedColor = accent))
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "I agree to be contacted about my enquiry using the details above.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                errors["__consent"]?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        item(key = "__submit") {
            PreviewSubmitItem(form, values, errors, scope, listState, checked, accent)(this)
        }
    }
}
