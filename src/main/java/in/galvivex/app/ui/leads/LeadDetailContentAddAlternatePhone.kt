/*
 * Returns a no-argument lambda that calls addAlternatePhone on the given view model.
 */
package `in`.galvivex.app.ui.leads

internal fun LeadDetailContentAddAlternatePhone(viewModel: LeadDetailViewModel): () -> Unit = {
    viewModel.addAlternatePhone()
}
