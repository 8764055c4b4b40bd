package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.AppVersionResponse
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall

/** Reads the latest app version published by the server. */
class AppUpdateRepository(private val api: ApiService) {

    /**
     * Failures come back as UiResult.Error. Unlike the content calls, there is no bundled
     * fallback.
     */
    suspend fun getLatestVersion(): UiResult<AppVersionResponse> = safeApiCall { api.getAppVersion() }
}
