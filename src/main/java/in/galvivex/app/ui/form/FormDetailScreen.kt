package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTextField
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.components.SecondaryButton
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.util.RefreshOnResume
import `in`.galvivex.app.util.publicFormDisplay
import `in`.galvivex.app.util.slugify

@Composable
fun FormDetailScreen(
    formId: String,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    onPreviewClick: () -> Unit,
    onLeadsClick: () -> Unit,
) {
    val vm = galvivexViewModel { FormViewModel(it.formRepository, formId) }
    val state by vm.state.collectAsStateWithLifecycle()
    var editingLink by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }

    // Changes made in the editor show when coming back here.
    RefreshOnResume { vm.load(showSpinner = false) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar((state as? FormUiState.Success)?.form?.name ?: "Form", onBack = onBackClick)
        when (val s = state) {
            is FormUiState.Loading -> LoadingState()
            is FormUiState.Error -> ErrorState(s.message, onRetry = { vm.load() })
            is FormUiState.Success -> {
                val form = s.form
                val link = "${s.username}/${form.slug}".publicFormDisplay()
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    GalvivexCard {
                        Text(form.name, style = MaterialTheme.typography.titleLarge)
                        form.description?.takeIf { it.isNotBlank() }?.let {
                            Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        Spacer(Modifier.height(6.dp))
                        Text(
                            "${form.status.displayName()} · ${form.totalViews} views · " +
                                "${form.totalSubmissions} submissions · ${form.fields.size} fields",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    GalvivexCard {
                        Text("Public link", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(link, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.height(8.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            SecondaryButton("Change Link", onClick = {
                                vm.clearActionError()
                                editingLink = true
                            }, modifier = Modifier.weight(1f))
                        }
                    }
                    PrimaryButton("Edit Form", onClick = onEditClick, modifier = Modifier.fillMaxWidth())
                    SecondaryButton("Preview", onClick = onPreviewClick, modifier = Modifier.fillMaxWidth())
                    SecondaryButton("View Leads", onClick = onLeadsClick, modifier = Modifier.fillMaxWidth())
                    TextButton(onClick = { confirmDelete = true }, enabled = !vm.busy, modifier = Modifier.fillMaxWidth()) {
                        Text("Delete Form", color = MaterialTheme.colorScheme.error)
                    }
                }
                if (editingLink) {
                    ChangeLinkDialog(vm, s.form.slug, s.username, onDismiss = { editingLink = false })
                }
                if (confirmDelete) {
                    AlertDialog(
                        onDismissRequest = { confirmDelete = false },
                        title = { Text("Delete this form?") },
                        text = { Text("“${form.name}” will be deleted and its link will stop working. This can't be undone.") },
                        confirmButton = {
                            TextButton(onClick = {
                                confirmDelete = false
                                vm.delete(onBackClick)
                            }) { Text("Delete", color = MaterialTheme.colorScheme.error) }
                        },
                        dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancel") } },
                    )
                }
            }
        }
    }
}

@Composable
private fun ChangeLinkDialog(vm: FormViewModel, slug: String, username: String, onDismiss: () -> Unit) {
    var input by remember { mutableStateOf(slug) }
    AlertDialog(
        onDismissRequest = { if (!vm.busy) onDismiss() },
        title = { Text("Change Link") },
        text = {
            Column {
                GalvivexTextField(
                    input,
                    { input = it; vm.clearActionError() },
                    label = "Link",
                    supportingText = "$username/${input.slugify()}".publicFormDisplay(),
                    isError = vm.actionError != null,
                    errorMessage = vm.actionError,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "The old link stops working once you change it.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
        confirmButton = {
            PrimaryButton("Save", onClick = { vm.changeLink(input, onDismiss) }, loading = vm.busy)
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !vm.busy) { Text("Cancel") } },
    )
}
