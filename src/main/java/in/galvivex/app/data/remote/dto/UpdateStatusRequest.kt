/*
 * Holds a lead status as the single field serialized under the key "status".
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.LeadStatus
import kotlinx.serialization.Serializable

@Serializable
data class UpdateStatusRequest(val status: LeadStatus)
