/*
 * Returns a lambda that passes each new alternate-phone string to the view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentAlternatePhoneChange(viewModel: LeadDetailViewModel): (String) -> Unit = {
    viewModel.onNewAlternatePhoneChange(it)
}
