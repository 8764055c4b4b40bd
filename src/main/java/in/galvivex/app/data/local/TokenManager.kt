package `in`.galvivex.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Persists the API token in Jetpack DataStore (modern, coroutine-based SharedPreferences
 * replacement).
 */
class TokenManager(private val context: Context) {

    /**
     * The key name "auth_token" is what sits on disk. Renaming it leaves previously saved tokens
     * unreadable, so signed-in users would appear signed out.
     */
    private object Keys {
        val AUTH_TOKEN = stringPreferencesKey("auth_token")
    }

    /** Emits the stored token, or null when signed out. */
    val tokenFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.AUTH_TOKEN] }

    /**
     * This reads the current value once instead of observing it. It suspends until DataStore has
     * delivered its first value.
     */
    suspend fun getToken(): String? = tokenFlow.first()

    suspend fun saveToken(token: String) {
        context.dataStore.edit { it[Keys.AUTH_TOKEN] = token }
    }

    /**
     * Removing the key, rather than storing an empty string, is what makes tokenFlow emit null for
     * a signed-out user.
     */
    suspend fun clearToken() {
        context.dataStore.edit { it.remove(Keys.AUTH_TOKEN) }
    }
}
