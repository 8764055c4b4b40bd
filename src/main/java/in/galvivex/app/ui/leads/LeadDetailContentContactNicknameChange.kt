/*
 * Returns a lambda that passes each contact nickname string to onContactNicknameChange.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentContactNicknameChange(viewModel: LeadDetailViewModel): (String) -> Unit = { viewModel.onContactNicknameChange(it) }
