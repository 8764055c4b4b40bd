package `in`.galvivex.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import `in`.galvivex.app.data.model.backgroundLabelOf
import `in`.galvivex.app.ui.components.ErrorState
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.LoadingState
import `in`.galvivex.app.ui.components.MenuDivider
import `in`.galvivex.app.ui.components.MenuRow
import `in`.galvivex.app.ui.components.MenuSection
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.util.AdManager
import `in`.galvivex.app.util.RefreshOnResume
import `in`.galvivex.app.util.publicFormDisplay

/** The Profile tab: who you are, the search switch, a row for each profile page, and log out. */
@Composable
fun ProfileScreen(
    onOpenSettings: () -> Unit,
    onLoggedOut: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenEditProfile: () -> Unit,
    onOpenSocialLinks: () -> Unit,
    onOpenBackground: () -> Unit,
    onOpenWatchAds: () -> Unit,
) {
    val vm: ProfileViewModel = galvivexViewModel { ProfileViewModel(it.profileRepository, it.authRepository) }
    val state by vm.state.collectAsStateWithLifecycle()
    // The profile pages save through their own view model, so coming back reloads without a
    // spinner. The first resume finds the first load still running and leaves it alone.
    RefreshOnResume { if (vm.state.value is ProfileUiState.Success) vm.load(showSpinner = false) }

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("Profile", actions = {
            IconButton(onClick = onOpenNotifications) { Icon(Icons.Filled.Notifications, "Notifications") }
        })
        when (val s = state) {
            is ProfileUiState.Loading -> LoadingState()
            // Log out stays reachable when the profile can't be loaded.
            is ProfileUiState.Error -> Column(Modifier.fillMaxSize().padding(16.dp)) {
                Box(Modifier.weight(1f)) { ErrorState(s.message, onRetry = vm::load) }
                LogOutButton { vm.logout(onLoggedOut) }
            }
            is ProfileUiState.Success -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                GalvivexCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ProfileAvatar(vm.profilePicture, s.user.name, size = 72.dp, uploading = false, editable = false, onClick = onOpenEditProfile)
                        Spacer(Modifier.width(16.dp))
                        Column(Modifier.weight(1f)) {
                            Text(s.user.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                            if (vm.designation.isNotBlank()) {
                                Text(vm.designation, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    Text("Your public form", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(s.user.username.publicFormDisplay(), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
                }
                Spacer(Modifier.height(12.dp))
                GalvivexCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Show on Google", style = MaterialTheme.typography.titleSmall)
                            Text(
                                "Let search engines list your public form.",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        ProfileSearchSwitch(vm)
                    }
                }
                Spacer(Modifier.height(20.dp))
                MenuSection(title = "Your profile") {
                    MenuRow(Icons.Filled.Edit, "Edit Profile", onOpenEditProfile, description = "Name, photo, bio and username")
                    MenuDivider()
                    MenuRow(Icons.Filled.Share, "Social Media Links", onOpenSocialLinks)
                    MenuDivider()
                    MenuRow(Icons.Filled.Palette, "Public Form Background", onOpenBackground, description = backgroundLabelOf(vm.backgroundStyle))
                }
                Spacer(Modifier.height(20.dp))
                MenuSection(title = "More") {
                    // The server's ad config can turn Watch Ads off.
                    if (AdManager.watchAdsEnabled) {
                        ProfileWatchAdsRow(onOpenWatchAds)
                        MenuDivider()
                    }
                    MenuRow(Icons.Filled.SupportAgent, "Help & Support", onOpenSupport)
                    MenuDivider()
                    MenuRow(Icons.Filled.Settings, "Settings", onOpenSettings)
                }
                Spacer(Modifier.height(24.dp))
                LogOutButton { vm.logout(onLoggedOut) }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/** The red outlined Log Out button of Profile and Settings. */
@Composable
internal fun LogOutButton(onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.5f)),
    ) {
        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Log Out")
    }
}
