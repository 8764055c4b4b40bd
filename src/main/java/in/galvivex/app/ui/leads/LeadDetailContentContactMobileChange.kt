/*
 * Returns a lambda that passes each contact mobile string to onContactMobileChange.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentContactMobileChange(viewModel: LeadDetailViewModel): (String) -> Unit = { viewModel.onContactMobileChange(it) }
