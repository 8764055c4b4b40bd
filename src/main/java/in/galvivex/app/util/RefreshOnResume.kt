package `in`.galvivex.app.util

import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

/**
 * Runs [onResume] each time the screen's lifecycle owner resumes, including the first time it is
 * shown and every return to it from another screen.
 */
@Composable
fun RefreshOnResume(onResume: () -> Unit) {
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { onResume() }
}
