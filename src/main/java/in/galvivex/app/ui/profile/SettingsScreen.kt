/*
 * Builds the settings page as a top bar over a scrolling column of account rows, a theme picker,
 * legal links, an update card, an ad banner and a logout button. A SettingsViewModel is created
 * from the shared app container's auth repository and theme manager. The screen reads the theme
 * mode from it as state and sends theme choices and logout back to it. Navigation stays with the
 * caller: each row or button invokes one of the passed callbacks.
 */
package `in`.galvivex.app.ui.profile

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.data.local.ThemeMode
import `in`.galvivex.app.data.local.displayLabel
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AdMobBanner
import `in`.galvivex.app.ui.components.MenuDivider
import `in`.galvivex.app.ui.components.MenuRow
import `in`.galvivex.app.ui.components.MenuSection
import `in`.galvivex.app.ui.components.GalvivexCard
import `in`.galvivex.app.ui.components.GalvivexTopBar
import `in`.galvivex.app.ui.components.SimpleDropdownField

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onChangePassword: () -> Unit,
    onSupport: () -> Unit,
    onOpenLegal: (kind: String) -> Unit,
    onLoggedOut: () -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory runs only when no SettingsViewModel exists yet for this owner, so recompositions
    // reuse the same instance and its repository.
    val vm: SettingsViewModel = viewModel(
        factory = viewModelFactory {
            initializer { SettingsViewModel(container.authRepository, container.themeManager) }
        },
    )
    val ctx = LocalContext.current
    // Collection pauses while the lifecycle is below STARTED, and the dropdown keeps showing the
    // last value received.
    val themeMode by vm.themeMode.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("Settings", onBack = onBack)
        // verticalScroll comes before padding, so the 16dp inset scrolls with the content instead
        // of staying fixed around it.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            // If no activity can handle the notification-settings intent, runCatching swallows the
            // exception, so the tap does nothing instead of crashing.
            MenuSection(title = "Account") {
                MenuRow(Icons.Filled.Lock, "Change Password", onChangePassword)
                MenuDivider()
                // Notifications preference deep-links to the system app-notification settings page.
                MenuRow(
                    Icons.Filled.NotificationsActive, "Notifications",
                    onClick = {
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(
                            Settings.EXTRA_APP_PACKAGE, ctx.packageName,
                        )
                        runCatching { ctx.startActivity(intent) }
                    },
                )
            }
            Spacer(Modifier.height(12.dp))
            GalvivexCard {
                // Every ThemeMode constant is offered in declaration order. Both the selected text
                // and each option go through displayLabel, so they match. A pick calls
                // onThemeModeSelected, and the new mode returns through themeMode on the next
                // recomposition.
                SimpleDropdownField(
                    label = "Theme",
                    selected = themeMode.displayLabel(),
                    options = ThemeMode.entries,
                    optionLabel = { it.displayLabel() },
                    onSelected = vm::onThemeModeSelected,
                )
            }
            Spacer(Modifier.height(20.dp))
            MenuSection(title = "Legal") {
                // The kind strings "privacy" and "terms" are the only values sent to onOpenLegal
                // from this screen.
                MenuRow(Icons.Filled.PrivacyTip, "Privacy Policy", { onOpenLegal("privacy") })
                MenuDivider()
                MenuRow(Icons.Filled.Description, "Terms & Conditions", { onOpenLegal("terms") })
            }
            Spacer(Modifier.height(20.dp))
            AppUpdateCard()
            Spacer(Modifier.height(16.dp))
            AdMobBanner()
            Spacer(Modifier.height(24.dp))
            // onLoggedOut runs once the session is ended and the saved token cleared.
            LogOutButton { vm.logout(onLoggedOut) }
            Spacer(Modifier.height(24.dp))
        }
    }
}
