/*
 * Returns a no-argument lambda that calls saveContact on the given view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentSaveContact(viewModel: LeadDetailViewModel): () -> Unit = { viewModel.saveContact() }
