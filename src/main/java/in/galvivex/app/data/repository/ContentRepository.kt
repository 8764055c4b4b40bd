package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.model.BundledContent
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.HelpContentDto
import `in`.galvivex.app.data.remote.dto.LegalDocDto
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall

/**
 * Terms, Privacy and Help content. Always succeeds by falling back to a copy bundled with the app
 * when the server request fails.
 */
class ContentRepository(private val api: ApiService) {

    suspend fun legal(page: String): Content<LegalDocDto> {
        // Any page other than "terms" is treated as privacy, for both the server request and the
        // fallback.
        val bundled = if (page == "terms") BundledContent.terms else BundledContent.privacy
        return when (val result = safeApiCall { api.getLegal(if (page == "terms") "terms" else "privacy") }) {
            is UiResult.Success -> Content(result.data, offline = false)
            is UiResult.Error -> Content(bundled, offline = true)
        }
    }

    /**
     * A failed request returns the bundled help with offline = true, so callers never receive an
     * error.
     */
    suspend fun help(): Content<HelpContentDto> =
        when (val result = safeApiCall { api.getHelp() }) {
            is UiResult.Success -> Content(result.data, offline = false)
            is UiResult.Error -> Content(BundledContent.help, offline = true)
        }
}
