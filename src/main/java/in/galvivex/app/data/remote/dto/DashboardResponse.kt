/*
 * Serializable dashboard payload of stats plus recent leads, which default to an empty list when
 * absent.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DashboardResponse(val stats: DashboardStats, val recentLeads: List<LeadDto> = emptyList())
