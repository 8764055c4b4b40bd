/*
 * Returns a lambda that passes each chosen LeadStatus to onStatusSelected.
 */
package `in`.galvivex.app.ui.leads

import `in`.galvivex.app.data.model.LeadStatus

internal fun LeadDetailContentStatusSelected(viewModel: LeadDetailViewModel): (LeadStatus) -> Unit = {
    viewModel.onStatusSelected(it)
}
