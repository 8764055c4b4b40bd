/*
 * Returns a no-argument lambda that calls addNote on the given view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentAddNote(viewModel: LeadDetailViewModel): () -> Unit = { viewModel.addNote() }
