/*
 * Adds the app version code and, when a token is stored, a bearer Authorization header to every
 * request. A 401 on a request that carried a token clears the token and signals that the session
 * expired.
 */
package `in`.galvivex.app.data.remote

import `in`.galvivex.app.BuildConfig
import `in`.galvivex.app.data.local.TokenManager
import `in`.galvivex.app.util.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val tokenManager: TokenManager,
    private val sessionManager: SessionManager,
) : Interceptor {
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking is needed because intercept is synchronous while getToken suspends, so the
        // OkHttp thread blocks until the token is read.
        val token = runBlocking { tokenManager.getToken() }
        val requestBuilder = chain.request().newBuilder()
            .header("X-Galvivex-App", BuildConfig.VERSION_CODE.toString())
        if (!token.isNullOrBlank()) {
            requestBuilder.header("Authorization", "Bearer $token")
        }
        val response = chain.proceed(requestBuilder.build())
        // A rejected token ends the session.
        if (!token.isNullOrBlank() && response.code == 401) {
            // Clearing runs on the IO scope so the response returns at once, and
            // notifySessionExpired may fire before the token is gone.
            ioScope.launch {
                tokenManager.clearToken()
            }
            sessionManager.notifySessionExpired()
        }
        return response
    }
}
