package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/** Response envelope for a single lead. */
@Serializable
data class LeadDetailResponse(val lead: LeadDetailDto)
