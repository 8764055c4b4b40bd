package `in`.galvivex.app.ui.leads

/**
 * Forwards each note text value to the view model unchanged.
 */
internal fun LeadDetailContentNewNoteTextChange(viewModel: LeadDetailViewModel): (String) -> Unit = {
    viewModel.onNewNoteTextChange(it)
}
