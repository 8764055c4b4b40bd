/*
 * Defines the profile editing sub-pages (personal details, social links and public form
 * background), all built on one private scaffold. ProfilePage gets a ProfileViewModel from the app
 * container's repositories and renders its loading, error or loaded state. Each screen passes a
 * content lambda that reads and edits the view model's draft fields, plus an optional save action
 * that runs when Save is tapped. Field edits go straight to the view model. Photo upload and
 * username change have their own actions and progress flags, separate from the main save.
 */
package `in`.galvivex.app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.data.model.BACKGROUND_OPTIONS
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTextField
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.OptionGroup
import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.components.SecondaryButton
import `in`.galvivex.app.ui.theme.DarkText
import `in`.galvivex.app.ui.theme.Primary
import `in`.galvivex.app.ui.theme.SecondaryText
import `in`.galvivex.app.ui.theme.White
import `in`.galvivex.app.util.publicFormDisplay

/** Shared scaffold for the profile sub-pages: a top bar, the loaded form, and an optional Save bar. */
@Composable
private fun ProfilePage(
    title: String,
    onBack: () -> Unit,
    saveLabel: String = "Save Changes",
    onSave: ((ProfileViewModel) -> Unit)?,
    content: @Composable ColumnScope.(ProfileViewModel, ProfileUiState.Success) -> Unit
) {
    // The container supplies the repositories that the factory passes to the view model. The
    // factory runs only when the current ViewModelStoreOwner does not already hold a
    // ProfileViewModel.
    val container = LocalAppContainer.current
    val vm: ProfileViewModel = viewModel(
        factory = viewModelFactory { initializer { ProfileViewModel(container.profileRepository, container.authRepository) } }
    )
    // Collection pauses while the lifecycle is below STARTED, so a hidden page does not recompose
    // on state changes.
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar(title, onBack = onBack)
        // Only Success shows the form and the save bar. Error offers a retry that calls vm.load,
        // and Loading shows a spinner.
        when (val s = state) {
            is ProfileUiState.Loading -> LoadingState()
            is ProfileUiState.Error -> ErrorState(s.message, onRetry = vm::load)
            is ProfileUiState.Success -> Column(Modifier.fillMaxSize().imePadding()) {
                // weight(1f) lets the scrolling form take all height not used by the save bar, so
                // the bar stays pinned at the bottom. The imePadding on the outer column lifts
                // both above the keyboard.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
                    content(vm, s)
                }
                // A null onSave removes the whole bottom bar, including the divider and the save
                // message.
                if (onSave != null) {
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                    Column(Modifier.padding(16.dp)) {
                        // Any save failure text from the view model appears in the error colour
                        // just above the button.
                        vm.saveMessage?.let {
                            Text(
                                it,
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.padding(bottom = 8.dp)
                            )
                        }
                        // The button shows its loading state while vm.isSaving is true.
                        PrimaryButton(saveLabel, { onSave(vm) }, Modifier.fillMaxWidth(), loading = vm.isSaving)
                    }
                }
            }
        }
    }
}

@Composable
fun EditProfileScreen(onBack: () -> Unit) {
    // The name error lives only in this composable, not in the view model. It survives
    // recomposition but is lost if the composable leaves composition.
    var nameError by remember { mutableStateOf<String?>(null) }
    // The check uses isBlank, so a name of only spaces sets the error and vm.save is never called.
    // Otherwise onBack is handed to vm.save.
    ProfilePage("Edit Profile", onBack, onSave = { vm ->
        nameError = if (vm.name.isBlank()) "Enter your name." else null
        if (nameError == null) vm.save(onBack)
    }) { vm, s ->
        val pickPhoto = rememberProfilePhotoPicker { bytes, name, type -> vm.uploadProfilePicture(bytes, name, type) }
        GalvivexCard { Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The avatar and the button below both open the same picker. The picked bytes, file
            // name and type go straight to uploadProfilePicture.
            ProfileAvatar(vm.profilePicture, s.user.name, size = 104.dp, uploading = vm.isUploadingPicture, editable = true, onClick = pickPhoto)
            Spacer(Modifier.height(10.dp))
            // The label follows this order: "Uploading..." while an upload runs, then "Add Photo"
            // when there is no picture, otherwise "Change Photo". The button is disabled during
            // upload.
            SecondaryButton(
                text = if (vm.isUploadingPicture) "Uploading..." else if (vm.profilePicture == null) "Add Photo" else "Change Photo",
                onClick = pickPhoto,
                enabled = !vm.isUploadingPicture
            )
            Text(
                "Choose a photo, move and zoom it inside the circle, then tap Save.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 6.dp)
            )
            // Upload messages appear only inside the photo card, apart from the save message.
            vm.pictureMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 6.dp))
            }
        } }
        Spacer(Modifier.height(16.dp))
        GalvivexCard { Text("Your details", style = MaterialTheme.typography.titleMedium); Spacer(Modifier.height(12.dp))
            GalvivexTextField(
                vm.name,
                {
                    // Input is cut to its first 100 characters, so a 105-character paste keeps
                    // 100. Any edit clears the blank-name error until the next save attempt.
                    vm.onNameChange(it.take(100))
                    nameError = null
                },
                "Full Name",
                isError = nameError != null,
                errorMessage = nameError
            )
            // The designation gets the same 100-character cut before it reaches the view model.
            Spacer(Modifier.height(12.dp)); GalvivexTextField(vm.designation, { vm.onDesignationChange(it.take(100)) }, "Designation", placeholder = "e.g. Team Leader, Insurance Advisor")
            // The bio goes to onBioChange without the take() cut that the name and designation get
            // here.
            Spacer(Modifier.height(12.dp)); GalvivexTextField(
                vm.bio,
                vm::onBioChange,
                "Bio",
                placeholder = "A short 2-line professional bio",
                maxLines = 3,
                singleLine = false
            )
            // The counter shows the view model's current bio length against 120, for example
            // "87/120".
            Text("${vm.bio.length}/$BIO_MAX_CHARS", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, modifier = Modifier.align(Alignment.End).padding(top = 4.dp)) }
        Spacer(Modifier.height(16.dp))
        GalvivexCard { Text("Username and form link", style = MaterialTheme.typography.titleMedium)
            // The link is built from the saved username in s.user, not the draft, so it changes
            // only after the username is saved.
            Text("Your public form is at ${s.user.username.publicFormDisplay()}. Changing the username changes this link.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(12.dp)); GalvivexTextField(vm.username, vm::onUsernameChange, "Username")
            vm.usernameMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 6.dp))
            }
            // The update button appears only while the draft differs from the saved username, even
            // by case alone. It calls saveUsername, not the page's Save action.
            if (vm.username != s.user.username) { Spacer(Modifier.height(10.dp)); SecondaryButton(if (vm.isSavingUsername) "Updating..." else "Update Username", vm::saveUsername, Modifier.fillMaxWidth(), enabled = !vm.isSavingUsername) } }
        Spacer(Modifier.height(16.dp))
        GalvivexCard { Text("Sign-in details", style = MaterialTheme.typography.titleMedium)
            Text("Your mobile number and email are used to sign in and can't be changed here.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            // These fields are disabled and have no-op change handlers, so they always show the
            // loaded user's values.
            Spacer(Modifier.height(12.dp)); GalvivexTextField(s.user.mobile, {}, "Mobile", enabled = false)
            Spacer(Modifier.height(12.dp)); GalvivexTextField(s.user.email, {}, "Email", enabled = false) }
    }
}

/**
 * Saving here just calls vm.save with onBack, with no check on this side. The five handles are
 * cleaned as they are typed.
 */
@Composable
fun SocialLinksScreen(onBack: () -> Unit) = ProfilePage("Social Media Links", onBack, onSave = { it.save(onBack) }, content = ProfileEditScreensLambda1.socialLinksContent)

/**
 * The options come from BACKGROUND_OPTIONS, each shown with its label.
 */
@Composable
fun FormBackgroundScreen(onBack: () -> Unit) = ProfilePage("Public Form Background", onBack, onSave = { it.save(onBack) }) { vm, s ->
    // An unknown saved value shows as the first preset, as backgroundLabelOf does.
    val option = BACKGROUND_OPTIONS.firstOrNull { it.value == vm.backgroundStyle } ?: BACKGROUND_OPTIONS.first()
    OptionGroup("Background", BACKGROUND_OPTIONS, option, { vm.onBackgroundStyleChange(it.value) }, label = { it.label })
    Spacer(Modifier.height(16.dp)); Text("Preview", style = MaterialTheme.typography.titleMedium); Spacer(Modifier.height(8.dp))
    GalvivexCard {
        // The preview uses the draft style from the view model, so it updates before saving.
        // Clipping comes before background so the fill follows the rounded corners. The form card
        // sits on the background as on the public page, so its text reads on every preset.
        Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(option.preview).padding(16.dp)) {
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(White).padding(12.dp)) {
                Text(s.user.name, fontWeight = FontWeight.Bold, color = DarkText)
                // A blank draft designation shows a stand-in line, so the preview never has an
                // empty line.
                Text(vm.designation.ifBlank { "Your designation" }, style = MaterialTheme.typography.bodySmall, color = SecondaryText)
                // Three fixed circles labelled "f", "in" and "x" stand in for the link buttons. They
                // do not come from the saved links.
                Spacer(Modifier.height(8.dp)); Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { listOf("f", "in", "x").forEach { Box(Modifier.size(32.dp).clip(CircleShape).background(Primary), Alignment.Center) { Text(it, color = White) } } }
            }
        }
    }
}
