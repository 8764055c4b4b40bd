/*
 * Returns a lambda that passes each contact name string to onContactNameChange.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentContactNameChange(viewModel: LeadDetailViewModel): (String) -> Unit = { viewModel.onContactNameChange(it) }
