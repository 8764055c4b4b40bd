/*
 * Holds the single updated lead returned in the response body, read with kotlinx.serialization.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateLeadResponse(val lead: LeadDto)
