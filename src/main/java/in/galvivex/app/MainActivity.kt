package `in`.galvivex.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `in`.galvivex.app.data.local.ThemeMode
import `in`.galvivex.app.ui.navigation.GalvivexApp
import `in`.galvivex.app.ui.theme.GalvivexTheme

/**
 * The app's only activity. A lead id in the starting or a later intent (extra [EXTRA_LEAD_ID], as
 * a new-lead notification sends it) opens that lead once the user is past splash and sign-in.
 */
class MainActivity : ComponentActivity() {
    private var pendingLeadId by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = (application as GalvivexApplication).container
        // After a recreation the saved id is the one still pending (null once handled), not the intent's.
        pendingLeadId = if (savedInstanceState == null) intent.getStringExtra(EXTRA_LEAD_ID) else savedInstanceState.getString(EXTRA_LEAD_ID)
        setContent {
            val mode by container.themeManager.themeModeFlow.collectAsState(initial = ThemeMode.SYSTEM)
            GalvivexTheme(mode) {
                GalvivexApp(
                    appContainer = container,
                    pendingLeadId = pendingLeadId,
                    onPendingLeadHandled = { pendingLeadId = null },
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_LEAD_ID, pendingLeadId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent.getStringExtra(EXTRA_LEAD_ID)?.let { pendingLeadId = it }
    }

    companion object {
        const val EXTRA_LEAD_ID = "leadId"
    }
}
