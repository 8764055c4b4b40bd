/*
 * Central table of route strings. The constants are the patterns registered in the NavHost, where
 * {name} marks a path argument and the leads pattern takes status as a query parameter. Each
 * builder function fills a pattern's placeholders with Uri.encode'd values, so a value containing
 * '/', '?' or a space stays inside one segment. bottomTabRoutes gathers the patterns of the four
 * tab destinations, and isValidId checks id strings against a fixed pattern.
 */
package `in`.galvivex.app.ui.navigation

import android.net.Uri

/** Route strings. */
public object Routes {
  public const val SPLASH: String = "splash"

  public const val LOGIN: String = "login"

  public const val SIGNUP: String = "signup"

  public const val FORGOT_PASSWORD: String = "forgot_password"

  /**
   * Each placeholder name here must match the navArgument name declared for this route in the
   * graph.
   */
  public const val OTP: String = "otp/{identifier}"

  /**
   * Both segments are required, so a reset route with an empty otp does not match this pattern.
   */
  public const val RESET_PASSWORD: String = "reset_password/{identifier}/{otp}"

  public const val RESET_SUCCESS: String = "reset_success"

  public const val DASHBOARD: String = "dashboard"

  /**
   * Writing status as a query parameter makes it optional; when it is absent, the graph's default
   * "ALL" applies.
   */
  public const val LEADS: String = "leads?status={status}"

  public const val LEAD_DETAIL: String = "lead_detail/{leadId}"

  public const val FORM: String = "form"

  public const val FORM_DETAIL: String = "form_detail/{formId}"

  public const val FORM_EDIT: String = "form_edit/{formId}"

  public const val FORM_LEADS: String = "form_leads/{formId}"

  public const val FIELD_PICKER: String = "form_field_picker/{formId}"

  public const val FIELD_NEW: String = "form_field_new/{formId}/{typeKey}"

  public const val FIELD_EDIT: String = "form_field_edit/{formId}/{fieldId}"

  public const val FORM_PREVIEW: String = "form_preview/{formId}"

  public const val PROFILE: String = "profile"

  public const val WATCH_ADS: String = "watch_ads"

  public const val PROFILE_EDIT: String = "profile_edit"

  public const val PROFILE_SOCIAL: String = "profile_social"

  public const val PROFILE_BACKGROUND: String = "profile_background"

  public const val CHANGE_PASSWORD: String = "change_password"

  public const val SETTINGS: String = "settings"

  public const val NOTIFICATIONS: String = "notifications"

  public const val SUPPORT: String = "support"

  public const val SUPPORT_NEW: String = "support_new"

  public const val SUPPORT_TICKET: String = "support_ticket/{ticketId}"

  public const val LEGAL: String = "legal/{page}"

  /** Routes of the bottom tab destinations. */
  public val bottomTabRoutes: Set<String> = setOf(
    DASHBOARD,
    FORM,
    LEADS,
    PROFILE,
  )

  public fun otp(identifier: String): String = "otp/" + Uri.encode(identifier)

  /**
   * For example, resetPassword("u/1", "12 3") yields "reset_password/u%2F1/12%203"; the encoded
   * slash keeps the identifier inside one segment.
   */
  public fun resetPassword(identifier: String, otp: String): String =
      "reset_password/" + Uri.encode(identifier) + "/" + Uri.encode(otp)

  public fun leadDetail(leadId: String): String = "lead_detail/" + Uri.encode(leadId)

  /**
   * Calling leads() gives "leads?status=ALL". The status value is encoded, so a value containing
   * '&' cannot add further query parameters.
   */
  public fun leads(status: String = "ALL"): String = "leads?status=" +
      Uri.encode(status)

  public fun legal(page: String): String = "legal/" + Uri.encode(page)

  public fun supportTicket(ticketId: String): String = "support_ticket/" + Uri.encode(ticketId)

  public fun formDetail(formId: String): String = "form_detail/" + Uri.encode(formId)

  public fun formEdit(formId: String): String = "form_edit/" + Uri.encode(formId)

  public fun formPreview(formId: String): String = "form_preview/" + Uri.encode(formId)

  public fun formLeads(formId: String): String = "form_leads/" + Uri.encode(formId)

  public fun fieldPicker(formId: String): String = "form_field_picker/" + Uri.encode(formId)

  /**
   * For example, fieldNew("f1", "text") yields "form_field_new/f1/text", with the segments in the
   * same order as the FIELD_NEW pattern.
   */
  public fun fieldNew(formId: String, typeKey: String): String = "form_field_new/" +
      Uri.encode(formId) + "/" + Uri.encode(typeKey)

  public fun fieldEdit(formId: String, fieldId: String): String = "form_field_edit/" +
      Uri.encode(formId) + "/" + Uri.encode(fieldId)

  /**
   * An id is valid only if it is non-null and consists of 10 to 40 lowercase letters or digits
   * (/^[a-z0-9]{10,40}$/).
   */
  public fun isValidId(id: String?): Boolean = id != null && id.matches(Regex("^[a-z0-9]{10,40}$"))
}
