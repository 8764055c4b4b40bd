/*
 * Fetches dashboard statistics, wrapping the API call in a UiResult.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.DashboardResponse
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall

class DashboardRepository(private val api: ApiService) {

    /**
     * Unlike ContentRepository, errors reach the caller with no bundled fallback.
     */
    suspend fun getStats(): UiResult<DashboardResponse> = safeApiCall { api.dashboardStats() }
}
