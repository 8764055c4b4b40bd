/*
 * Sends requests aimed at the primary API host to a fallback host instead, once the primary has
 * failed. A failure is a DNS, connect or TLS exception, or a response whose body is not JSON.
 * After the first failure the volatile flag stays set for the life of this instance, and every
 * call sharing the interceptor then goes straight to the fallback.
 */
package `in`.galvivex.app.data.remote

import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiHostFallbackInterceptor(primaryUrl: String, fallbackUrl: String) : Interceptor {
    @Volatile private var useFallback = false
    private val primary = primaryUrl.toHttpUrl()
    private val fallback = fallbackUrl.toHttpUrl()

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        // When both URLs name the same host and port there is nothing to switch to, so every
        // request passes through untouched.
        if (primary.host == fallback.host && primary.port == fallback.port) {
            return chain.proceed(req)
        }
        // Only requests to the primary host and port are rerouted; requests to any other host pass
        // through.
        if (req.url.host != primary.host || req.url.port != primary.port) {
            return chain.proceed(req)
        }
        if (useFallback) {
            return chain.proceed(toFallback(req))
        }

        val response = try {
            chain.proceed(req)
        } catch (_: UnknownHostException) {
            useFallback = true
            return chain.proceed(toFallback(req))
        } catch (_: ConnectException) {
            useFallback = true
            return chain.proceed(toFallback(req))
        } catch (_: SSLException) {
            useFallback = true
            return chain.proceed(toFallback(req))
        }

        // Anything other than a JSON body means the primary host is not serving the API.
        val type = response.body?.contentType()
        // The subtype must be exactly json, so application/json passes, while text/html,
        // application/problem+json or a body with no content type all trigger the fallback.
        val isJson = type?.subtype == "json"
        if (!isJson) {
            // The primary response is closed before retrying so its connection is released.
            response.close()
            useFallback = true
            return chain.proceed(toFallback(req))
        }
        return response
    }

    /**
     * Path, query, method, headers and body are kept; only scheme, host and port change.
     */
    private fun toFallback(req: Request): Request =
        req.newBuilder()
            .url(req.url.newBuilder().scheme(fallback.scheme).host(fallback.host).port(fallback.port).build())
            .build()
}
