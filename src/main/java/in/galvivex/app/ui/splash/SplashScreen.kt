/*
 * Shows a full-screen branded splash with a spinner while SplashViewModel decides whether the
 * stored session is usable, then hands control to one of two navigation callbacks. The view model
 * is built from the app container's auth repository, its destination state is collected with
 * lifecycle awareness, and a LaunchedEffect keyed on that state calls the matching callback once
 * the state leaves LOADING.
 */
package `in`.galvivex.app.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.BrandLogo

@Composable
fun SplashScreen(
    onAuthenticated: () -> Unit,
    onUnauthenticated: () -> Unit,
) {
    val container = LocalAppContainer.current
    val viewModel: SplashViewModel = viewModel(
        factory = viewModelFactory {
            // The factory captures the container read during composition; viewModel() keeps one
            // instance per owner, so this initializer runs only on first creation and
            // recompositions reuse it.
            initializer { SplashViewModel(container.authRepository) }
        },
    )
    val destination by viewModel.destination.collectAsStateWithLifecycle()

    // Keying on destination restarts the effect only when the value changes, so each callback
    // fires once per transition rather than on every recomposition; LOADING leaves the spinner
    // showing.
    LaunchedEffect(destination) {
        when (destination) {
            SplashViewModel.Destination.AUTHENTICATED -> onAuthenticated()
            SplashViewModel.Destination.UNAUTHENTICATED -> onUnauthenticated()
            SplashViewModel.Destination.LOADING -> Unit
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            BrandLogo(size = 56.dp, fontSize = 36.sp, color = Color.White)
            Spacer(Modifier.height(24.dp))
            CircularProgressIndicator(color = Color.White)
        }
    }
}
