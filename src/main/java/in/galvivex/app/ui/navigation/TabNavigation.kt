package `in`.galvivex.app.ui.navigation

import androidx.navigation.NavHostController

/**
 * Tab navigation. The dashboard tab pops back to an existing dashboard entry, or otherwise
 * navigates to it while clearing the whole graph. Other tabs pop everything above the dashboard
 * and are launched single-top so repeated taps don't grow the stack.
 */
public fun NavHostController.navigateToTab(route: String) {
  if (route == Routes.DASHBOARD) {
    // popBackStack returns false when no dashboard entry is on the stack. Only then is a new one
    // created.
    if (!popBackStack(Routes.DASHBOARD, inclusive = false)) {
      navigate(Routes.DASHBOARD) {
        // Popping up to the graph id inclusively removes every entry, so the dashboard becomes the
        // only one left.
        popUpTo(graph.id) { inclusive = true }
      }
    }
    return
  }
  navigate(route) {
    popUpTo(Routes.DASHBOARD) { inclusive = false }
    launchSingleTop = true
  }
}
