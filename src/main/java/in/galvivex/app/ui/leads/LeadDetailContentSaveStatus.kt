/*
 * Returns a no-argument lambda that calls saveStatus on the given view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentSaveStatus(viewModel: LeadDetailViewModel): () -> Unit = { viewModel.saveStatus() }
