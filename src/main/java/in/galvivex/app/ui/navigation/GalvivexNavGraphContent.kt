/*
 * Builds the app's navigation graph as a NavHost that starts at the splash route and has one
 * composable entry for each pattern in Routes. Each entry builds a destination object from the
 * shared NavHostController and renders it with the current back stack entry. Entries whose pattern
 * has placeholders declare a string argument of the same name, so the entry's arguments hold the
 * decoded values. Destinations are rendered in one of two ways: called as a function with the
 * animated content scope and the entry, or through with(...) { Content(it) }, which calls Content
 * with the destination as its receiver. galvivexNavHostContent wraps the whole graph as a Scaffold
 * content lambda.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

@Composable
internal fun GalvivexNavGraphContent(navController: NavHostController, innerPadding: PaddingValues) {
  // Every destination shares the controller passed in here, so navigation calls made inside any
  // destination change this one back stack.
  NavHost(
    navController = navController,
    startDestination = Routes.SPLASH,
    modifier = Modifier.padding(innerPadding),
  ) {
    // The destination object is built inside the content lambda, so a new object is made each time
    // this lambda runs.
    composable(Routes.SPLASH) {
      // Inside composable, this is the animated content scope and it is the NavBackStackEntry; the
      // destination is invoked with both.
      SplashDestination(navController)(this, it)
    }
    composable(Routes.LOGIN) {
      LoginDestination(navController)(this, it)
    }
    composable(Routes.SIGNUP) {
      SignupDestination(navController)(this, it)
    }
    composable(Routes.FORGOT_PASSWORD) {
      // This form calls the destination's Content member with the destination as receiver, passing
      // only the back stack entry.
      with(ForgotPasswordDestination(navController)) { Content(it) }
    }
    composable(
      route = Routes.OTP,
      arguments = listOf(
        navArgument("identifier") {
          this.type = NavType.StringType
        },
      ),
    ) {
      OtpNavDestination(navController)(this, it)
    }
    composable(
      route = Routes.RESET_PASSWORD,
      arguments = listOf(
        navArgument("identifier") {
          this.type = NavType.StringType
        },
        navArgument("otp") {
          this.type = NavType.StringType
        },
      ),
    ) {
      ResetPasswordNavDestination(navController)(this, it)
    }
    composable(Routes.RESET_SUCCESS) {
      ResetSuccessDestination(navController)(this, it)
    }
    composable(Routes.DASHBOARD) {
      DashboardDestination(navController)(this, it)
    }
    composable(
      route = Routes.LEADS,
      arguments = listOf(
        navArgument("status") {
          // The status argument is a query parameter, so a route without it still matches this
          // entry and reads status as "ALL".
          this.type = NavType.StringType
          this.defaultValue = "ALL"
        },
      ),
    ) {
      LeadsDestination(navController)(this, it)
    }
    composable(
      route = Routes.LEAD_DETAIL,
      arguments = listOf(
        navArgument("leadId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      LeadDetailDestination(navController)(this, it)
    }
    composable(Routes.FORM) {
      FormDestination(navController)(this, it)
    }
    composable(
      route = Routes.FORM_DETAIL,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormDetailDestination(navController)(this, it)
    }
    composable(
      route = Routes.FORM_LEADS,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormLeadsDestination(navController)(this, it)
    }
    composable(
      route = Routes.FORM_EDIT,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormEditDestination(navController)(this, it)
    }
    composable(
      route = Routes.FIELD_PICKER,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FieldTypePickerDestination(navController)(this, it)
    }
    composable(
      route = Routes.FIELD_NEW,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
        navArgument("typeKey") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FieldNewDestination(navController)(this, it)
    }
    composable(
      route = Routes.FIELD_EDIT,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
        navArgument("fieldId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FieldEditDestination(navController)(this, it)
    }
    composable(
      route = Routes.FORM_PREVIEW,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      with(FormPreviewRoute(navController)) { Content(it) }
    }
    composable(Routes.PROFILE) {
      with(ProfileRoute(navController)) { Content(it) }
    }
    composable(Routes.WATCH_ADS) {
      with(WatchAdsRoute(navController)) { Content(it) }
    }
    composable(Routes.PROFILE_EDIT) {
      with(EditProfileRoute(navController)) { Content(it) }
    }
    composable(Routes.PROFILE_SOCIAL) {
      with(SocialLinksRoute(navController)) { Content(it) }
    }
    composable(Routes.PROFILE_BACKGROUND) {
      with(FormBackgroundRoute(navController)) { Content(it) }
    }
    composable(Routes.CHANGE_PASSWORD) {
      with(ChangePasswordRoute(navController)) { Content(it) }
    }
    composable(Routes.SETTINGS) {
      with(SettingsDestination(navController)) { Content(it) }
    }
    composable(Routes.NOTIFICATIONS) {
      with(NotificationsDestination(navController)) { Content(it) }
    }
    composable(Routes.SUPPORT) {
      with(SupportDestination(navController)) { Content(it) }
    }
    composable(Routes.SUPPORT_NEW) {
      with(NewSupportRequestDestination(navController)) { Content(it) }
    }
    composable(
      route = Routes.SUPPORT_TICKET,
      arguments = listOf(
        navArgument("ticketId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      with(SupportTicketDestination(navController)) { Content(it) }
    }
    composable(
      route = Routes.LEGAL,
      arguments = listOf(
        navArgument("page") {
          this.type = NavType.StringType
        },
      ),
    ) {
      LegalNavDestination(navController)(this, it)
    }
  }
}

/** The Scaffold's content: the graph, laid out inside the Scaffold's padding. */
internal fun galvivexNavHostContent(navController: NavHostController): @Composable (PaddingValues) -> Unit =
  { innerPadding -> GalvivexNavGraphContent(navController, innerPadding) }
