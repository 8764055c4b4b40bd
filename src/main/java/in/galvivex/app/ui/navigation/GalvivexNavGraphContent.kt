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
  // Padding from the enclosing scaffold is applied once to the host, so every destination is laid
  // out inside it.
  NavHost(
    navController = navController,
    startDestination = Routes.SPLASH,
    modifier = Modifier.padding(innerPadding),
  ) {
    // SPLASH is the start destination, so it is the first back stack entry when the host is
    // created.
    composable(Routes.SPLASH) {
      SplashScreen(navController)
    }
    composable(Routes.LOGIN) {
      LoginScreen(navController)
    }
    composable(Routes.SIGNUP) {
      SignupScreen(navController)
    }
    composable(Routes.FORGOT_PASSWORD) {
      ForgotPasswordScreen(navController)
    }
    composable(
      route = Routes.OTP,
      arguments = listOf(
        navArgument("identifier") {
          // This name must equal the {identifier} placeholder in Routes.OTP. Routes.otp() fills it
          // URL-encoded, and Navigation decodes it when parsing the route.
          this.type = NavType.StringType
        },
      ),
    ) {
      OtpScreen(navController)
    }
    composable(
      route = Routes.RESET_PASSWORD,
      arguments = listOf(
        navArgument("identifier") {
          // Path arguments come in the order identifier, then otp, matching the segments
          // Routes.resetPassword() writes.
          this.type = NavType.StringType
        },
        navArgument("otp") {
          this.type = NavType.StringType
        },
      ),
    ) {
      ResetPasswordScreen(navController)
    }
    composable(Routes.RESET_SUCCESS) {
      ResetSuccessScreen(navController)
    }
    composable(Routes.DASHBOARD) {
      DashboardScreen(navController)
    }
    composable(
      route = Routes.LEADS,
      arguments = listOf(
        navArgument("status") {
          this.type = NavType.StringType
          // Query arguments are optional, so a bare "leads" route gets status ALL. Keep this
          // default in step with Routes.leads().
          this.defaultValue = "ALL"
        },
      ),
    ) {
      LeadsScreen(navController)
    }
    composable(
      route = Routes.LEAD_DETAIL,
      arguments = listOf(
        navArgument("leadId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      LeadDetailScreen(navController)
    }
    composable(Routes.FORM) {
      FormScreen(navController)
    }
    composable(
      route = Routes.FORM_DETAIL,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormDetailScreen(navController)
    }
    composable(
      route = Routes.FORM_LEADS,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormLeadsScreen(navController)
    }
    composable(
      route = Routes.FORM_EDIT,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormEditScreen(navController)
    }
    composable(
      route = Routes.FIELD_PICKER,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FieldPickerScreen(navController)
    }
    composable(
      route = Routes.FIELD_NEW,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
        navArgument("typeKey") {
          // typeKey is declared only as a string here. Nothing in the graph checks it against a
          // known field type.
          this.type = NavType.StringType
        },
      ),
    ) {
      FieldNewScreen(navController)
    }
    composable(
      route = Routes.FIELD_EDIT,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
        navArgument("fieldId") {
          // formId and fieldId are separate segments in that order, matching Routes.fieldEdit().
          this.type = NavType.StringType
        },
      ),
    ) {
      FieldEditScreen(navController)
    }
    composable(
      route = Routes.FORM_PREVIEW,
      arguments = listOf(
        navArgument("formId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      FormPreviewScreen(navController)
    }
    composable(Routes.PROFILE) {
      ProfileScreen(navController)
    }
    composable(Routes.WATCH_ADS) {
      WatchAdsScreen(navController)
    }
    composable(Routes.PROFILE_EDIT) {
      ProfileEditScreen(navController)
    }
    composable(Routes.PROFILE_SOCIAL) {
      ProfileSocialScreen(navController)
    }
    composable(Routes.PROFILE_BACKGROUND) {
      ProfileBackgroundScreen(navController)
    }
    composable(Routes.CHANGE_PASSWORD) {
      ChangePasswordScreen(navController)
    }
    composable(Routes.SETTINGS) {
      SettingsScreen(navController)
    }
    composable(Routes.NOTIFICATIONS) {
      NotificationsScreen(navController)
    }
    composable(Routes.SUPPORT) {
      SupportScreen(navController)
    }
    composable(Routes.SUPPORT_NEW) {
      SupportNewScreen(navController)
    }
    composable(
      route = Routes.SUPPORT_TICKET,
      arguments = listOf(
        navArgument("ticketId") {
          this.type = NavType.StringType
        },
      ),
    ) {
      SupportTicketScreen(navController)
    }
    composable(
      route = Routes.LEGAL,
      arguments = listOf(
        navArgument("page") {
          this.type = NavType.StringType
        },
      ),
    ) {
      LegalScreen(navController)
    }
  }
}
