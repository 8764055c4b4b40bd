package `in`.galvivex.app.ui.navigation

import androidx.compose.runtime.Composable
import `in`.galvivex.app.ui.components.AppMessageHost

/**
 * Holds composable lambdas that capture nothing, shared as singletons.
 */
object ComposableSingletonsGalvivexNavGraph {
    /**
     * Shows the app message host.
     */
    internal val appMessageHost: @Composable () -> Unit = { AppMessageHost() }
}
