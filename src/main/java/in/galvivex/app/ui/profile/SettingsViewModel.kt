/*
 * Exposes the stored theme mode as state and forwards theme choices and logout to their backing
 * components, each on the view model's coroutine scope.
 */
package `in`.galvivex.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import `in`.galvivex.app.data.local.ThemeManager
import `in`.galvivex.app.data.local.ThemeMode
import `in`.galvivex.app.data.repository.AuthRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val authRepository: AuthRepository,
    private val themeManager: ThemeManager,
) : ViewModel() {
    /**
     * Reads SYSTEM until the flow first emits; collection stops five seconds after the last
     * subscriber leaves, so a brief configuration change does not restart it.
     */
    val themeMode: StateFlow<ThemeMode> = themeManager.themeModeFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        ThemeMode.SYSTEM,
    )

    fun onThemeModeSelected(mode: ThemeMode) {
        viewModelScope.launch { themeManager.setThemeMode(mode) }
    }

    /**
     * onComplete is called only after logout returns, so anything it does follows the sign-out.
     */
    fun logout(onComplete: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            onComplete()
        }
    }
}
