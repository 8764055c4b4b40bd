/*
 * Holds a decoded leads list with per-status counts and a total; any missing field becomes empty
 * or zero.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LeadsListResponse(
    val leads: List<LeadDto> = emptyList(),
    val statusCounts: Map<String, Int> = emptyMap(),
    val total: Int = 0
)
