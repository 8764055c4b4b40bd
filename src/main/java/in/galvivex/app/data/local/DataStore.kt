package `in`.galvivex.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences file: the token and the chosen theme. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "galvivex_prefs")
