/*
 * Stores the theme choice as the enum's name string in the shared preferences DataStore and
 * exposes it as a flow that maps the string back to a ThemeMode. setThemeMode writes the same name
 * string that the flow compares against, so a value saved in Settings reaches every collector on
 * its next emission. displayLabel supplies the text shown for each mode.
 */
package `in`.galvivex.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

enum class ThemeMode { SYSTEM, LIGHT, DARK }

fun ThemeMode.displayLabel(): String = when (this) {
    ThemeMode.SYSTEM -> "System default"
    ThemeMode.LIGHT -> "Light"
    ThemeMode.DARK -> "Dark"
}

/** Persists the theme chosen in Settings; an unknown or missing value reads as SYSTEM. */
class ThemeManager(private val context: Context) {
    private val themeKey = stringPreferencesKey("theme_mode")

    /**
     * This maps each new snapshot of the preferences file. It matches the stored string against
     * the exact enum names, so changing the case or renaming a constant would turn saved choices
     * back into SYSTEM.
     */
    val themeModeFlow: Flow<ThemeMode> = context.dataStore.data.map { prefs ->
        ThemeMode.entries.firstOrNull { it.name == prefs[themeKey] } ?: ThemeMode.SYSTEM
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        context.dataStore.edit { it[themeKey] = mode.name }
    }
}
