/*
 * Returns a no-argument lambda that calls startEditingContact on the given view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentStartEditingContact(viewModel: LeadDetailViewModel): () -> Unit = { viewModel.startEditingContact() }
