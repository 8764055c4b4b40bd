/*
 * Serializable lead counts by status, where any count missing from the input decodes as zero.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DashboardStats(
    val total: Int = 0,
    val new: Int = 0,
    val interested: Int = 0,
    val notInterested: Int = 0,
    val followUp: Int = 0,
    val converted: Int = 0
)
