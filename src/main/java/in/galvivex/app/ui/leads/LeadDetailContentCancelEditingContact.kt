/*
 * Returns a no-argument lambda that calls cancelEditingContact on the given view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentCancelEditingContact(viewModel: LeadDetailViewModel): () -> Unit = {
    viewModel.cancelEditingContact()
}
