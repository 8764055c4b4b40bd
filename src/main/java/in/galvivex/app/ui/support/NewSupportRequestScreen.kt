package `in`.galvivex.app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.ui.components.GalvivexTextField
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.galvivexViewModel

@Composable
fun NewSupportRequestScreen(onBack: () -> Unit, onCreated: (String) -> Unit) {
    val viewModel = galvivexViewModel { NewSupportRequestViewModel(it.supportRepository) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("New Support Request", onBack = onBack)
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Tell us what went wrong or what you need. Our team replies in your ticket.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            GalvivexTextField(
                value = viewModel.draft,
                onValueChange = viewModel::onDraftChange,
                label = "Describe your problem",
                modifier = Modifier.fillMaxWidth(),
                supportingText = "${viewModel.draft.length}/5000",
                isError = viewModel.sendError != null,
                errorMessage = viewModel.sendError,
                enabled = !viewModel.sending,
                singleLine = false,
                maxLines = 12,
                minLines = 6,
            )
            PrimaryButton(
                "Send Request",
                onClick = { viewModel.send(onCreated) },
                modifier = Modifier.fillMaxWidth(),
                loading = viewModel.sending,
            )
        }
    }
}
