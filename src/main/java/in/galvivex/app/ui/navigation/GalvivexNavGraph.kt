/*
 * Builds the app's root composable: it provides the container to everything below, creates the nav
 * controller and reads the current route from the back stack. That route decides whether the
 * bottom bar shows, whether hourly ads are enabled and when a pending lead is opened. A long-lived
 * collector resets navigation to login when the session expires. The Scaffold joins the bottom
 * bar, the message host and the nav host content, all built on the same controller.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.material3.Scaffold
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import `in`.galvivex.app.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import `in`.galvivex.app.ui.LocalAppContainer
import `in`.galvivex.app.ui.components.AppUpdateChecker
import `in`.galvivex.app.ui.components.AutoHourlyAdController

@Composable
fun GalvivexApp(
    appContainer: AppContainer,
    pendingLeadId: String? = null,
    onPendingLeadHandled: () -> Unit = {}
) {
    CompositionLocalProvider(LocalAppContainer provides appContainer) {
        val navController = rememberNavController()
        val currentBackStackEntry by navController.currentBackStackEntryAsState()
        val currentRoute = currentBackStackEntry?.destination?.route
        // The route must equal a tab route exactly. A null route, before the graph has a
        // destination, hides the bar.
        val showBottomBar = Routes.bottomTabRoutes.any { it == currentRoute }

        AppUpdateChecker(appUpdateRepository = appContainer.appUpdateRepository)
        
        // Hourly ads run only outside the splash and auth screens
        AutoHourlyAdController(
            apiService = appContainer.apiService,
            isEnabled = currentRoute != null && currentRoute !in setOf(
                "splash",
                "login",
                "signup",
                "forgot_password",
                "otp/{identifier}",
                "reset_password/{identifier}/{otp}",
                "reset_success"
            )
        )

        // Keyed on both values, so a lead id that arrives during splash waits. It opens once the
        // user reaches a screen outside the auth set, for example the dashboard after login.
        LaunchedEffect(pendingLeadId, currentRoute) {
            // This list repeats the ad controller's list above. A route added to one must also be
            // added to the other, or ad gating and lead opening will disagree.
            if (currentRoute != null && currentRoute !in setOf(
                    "splash",
                    "login",
                    "signup",
                    "forgot_password",
                    "otp/{identifier}",
                    "reset_password/{identifier}/{otp}",
                    "reset_success"
                ) && Routes.isValidId(pendingLeadId)
            ) {
                // With launchSingleTop, a lead detail already on top is reused instead of stacked
                // again.
                navController.navigate(Routes.leadDetail(pendingLeadId!!)) {
                    launchSingleTop = true
                }
                // The caller is told right after navigating. While the id stays valid, every route
                // change would navigate again.
                onPendingLeadHandled()
            }
        }

        // Keyed on Unit, so one collector starts and lives as long as this composition.
        LaunchedEffect(Unit) {
            appContainer.sessionManager.sessionExpired.collect {
                // The expiry is reported from an OkHttp thread; navigation runs on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    val currentDest = navController.currentDestination?.route
                    // Skipping login and splash means repeated expiry events do not re-navigate or
                    // interrupt the splash check.
                    if (currentDest != "login" && currentDest != "splash") {
                        navController.navigate("login") {
                            // Popping up to the graph id inclusive clears every entry, so back
                            // from login cannot return to signed-in screens.
                            popUpTo(navController.graph.id) { inclusive = true }
                        }
                    }
                }
            }
        }
        Scaffold(
            bottomBar = {
                if (showBottomBar) {
                    GalvivexBottomBar(
                        navController = navController,
                        currentRoute = currentRoute
                    )
                }
            },
            snackbarHost = ComposableSingletonsGalvivexNavGraph.appMessageHost,
            content = galvivexNavHostContent(navController)
        )
    }
}
