/*
 * Holds a lead as the single field serialized under the key "lead".
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateStatusResponse(val lead: LeadDto)
