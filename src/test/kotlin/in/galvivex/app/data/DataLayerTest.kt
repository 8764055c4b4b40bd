/*
 * Tests the data layer directly on AppContainers built against the backend stub: login and token
 * storage, session expiry, the switch from primary to fallback URL, safeApiCall's error messages
 * and the bundled content copies. StubRule clears saved preferences before each test, so every
 * test starts with no token.
 */
package `in`.galvivex.app.data

import com.sun.net.httpserver.HttpServer
import `in`.galvivex.app.data.model.BundledContent
import `in`.galvivex.app.data.repository.Content
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule val stub = StubRule()

    /**
     * Binds port 0 on loopback to get a free port, then closes the socket, so a connection to the
     * returned URL is refused.
     */
    private fun closedPortUrl() = "http://127.0.0.1:${ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }}/"

    /**
     * Unwraps a Success, or fails the test and shows the actual result; message() does the same
     * for an Error.
     */
    private fun <T> UiResult<T>.data(): T = (this as? UiResult.Success)?.data ?: throw AssertionError("expected success: $this")
    private fun UiResult<*>.message(): String = (this as? UiResult.Error)?.message ?: throw AssertionError("expected error: $this")

    // J2: a wrong password shows the server's message; login saves the token and the next call carries it.
    @Test fun loginSavesTokenThatTheNextCallCarries(): Unit = runBlocking {
        val user = stub.signUp()
        val app = stub.container()
        assertNull(app.tokenManager.getToken())
        // A wrong password yields the server's error text and saves no token.
        assertEquals("Incorrect password. Please try again.", app.authRepository.login(user.username, "wrong1234").message())
        assertNull(app.tokenManager.getToken())

        // Login by email works too; me() then answers for this user, which shows the saved token
        // is sent, and the stub holds one device token for the user.
        val token = app.authRepository.login(user.email, user.password).data().token
        assertEquals(token, app.tokenManager.getToken())
        assertEquals(user.username, app.authRepository.me().data().user.username)
        assertEquals(1, stub.stub.deviceTokens(user.username).size)
    }

    // J26: a 401 on a signed-in call clears the token and emits session expiry.
    @Test fun rejectedTokenEndsTheSession(): Unit = runBlocking {
        val app = stub.container()
        assertNull(app.tokenManager.getToken())
        val user = stub.signIn()
        stub.stub.endSessions(user.username)
        // Started undispatched so the collector subscribes before getProfile runs: sessionExpired
        // has no replay, so an expiry emitted with no subscriber would be lost.
        val expired = async(start = CoroutineStart.UNDISPATCHED) { app.sessionManager.sessionExpired.first() }

        assertEquals("Your session has ended. Please log in again.", app.profileRepository.getProfile().message())
        // withTimeoutOrNull returns null after 5 seconds, which fails the assertion instead of
        // hanging.
        assertNotNull("session expiry emitted", withTimeoutOrNull(5_000) { expired.await() })
        // Polled with fresh reads: a DataStore data flow subscribed while an edit is in flight can miss it.
        assertNotNull("token cleared", withTimeoutOrNull(5_000) { while (app.tokenManager.getToken() != null) delay(20) })
    }

    // J28: a refused connection and a non-JSON answer both move calls to the fallback for good.
    @Test fun unreachableOrNonJsonPrimarySwitchesToFallback(): Unit = runBlocking {
        val primaryHits = AtomicInteger()
        // A server on a free loopback port that answers every path with 200 and an HTML page, and
        // counts its hits.
        val portal = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                primaryHits.incrementAndGet()
                val page = "<html>Sign in to the Wi-Fi</html>".toByteArray()
                ex.responseHeaders.set("Content-Type", "text/html")
                ex.sendResponseHeaders(200, page.size.toLong())
                ex.responseBody.use { it.write(page) }
            }
            start()
        }
        try {
            val refused = stub.container(baseUrl = closedPortUrl())
            val nonJson = stub.container(baseUrl = "http://127.0.0.1:${portal.address.port}/")
            // Two calls per container; versionCode 27 can only come from the stub, which is the
            // fallback here.
            for (app in listOf(refused, nonJson)) repeat(2) {
                assertEquals(27, app.appUpdateRepository.getLatestVersion().data().versionCode)
            }
            // One hit in total: the non-JSON container's first call reached the HTML server, and
            // its second went straight to the fallback.
            assertEquals(1, primaryHits.get())
        } finally {
            portal.stop(0)
        }
    }

    @Test fun safeApiCallMapsErrorBodiesAndStatusCodes(): Unit = runBlocking {
        fun http(code: Int, body: String, type: String = "application/json") =
            HttpException(Response.error<Any>(code, body.toResponseBody(type.toMediaType())))
        suspend fun messageFor(e: Exception) = safeApiCall<Unit> { throw e }.message()

        // When a body has both fields, "error" wins over "reason"; with only "reason", that text
        // is shown.
        assertEquals("You already have a form with this link", messageFor(http(409, """{"error":"You already have a form with this link","reason":"x"}""")))
        assertEquals("Too short", messageFor(http(400, """{"reason":"Too short"}""")))
        // Without a usable message the status picks the text: 404, 429 and 502 (even with an HTML
        // body) each get their own, while 418 with a JSON array gets the generic one.
        assertEquals("This item no longer exists.", messageFor(http(404, "")))
        assertEquals("Too many attempts. Please wait a moment and try again.", messageFor(http(429, "{}")))
        assertEquals("Our server had a problem. Please try again in a moment.", messageFor(http(502, "<html>Bad gateway</html>", "text/html")))
        assertEquals("Something went wrong. Please try again.", messageFor(http(418, "[1]")))
        // Exceptions without an HTTP status map by type, and an unknown type gets the generic
        // text.
        assertEquals("The server is taking too long to respond. Please try again.", messageFor(SocketTimeoutException()))
        assertEquals("Can't reach the server. Check your connection and try again.", messageFor(ConnectException()))
        assertEquals("Something went wrong. Please try again.", messageFor(IllegalStateException()))
        // Cancellation is rethrown rather than turned into an Error, so cancelling a coroutine
        // still stops it.
        assertThrows(CancellationException::class.java) { runBlocking { safeApiCall { throw CancellationException() } } }
    }

    // J20/J22 offline: the server's documents when it answers, the bundled copies marked offline when not.
    @Test fun contentFallsBackToBundledCopy(): Unit = runBlocking {
        val online = stub.container().contentRepository
        val terms = online.legal("terms")
        assertFalse(terms.offline)
        // The stub's terms come back with version 2.0, and "cookies" resolves to the privacy
        // policy.
        assertEquals("Terms & Conditions" to "2.0", terms.data.title to terms.data.version)
        assertEquals("Privacy Policy", online.legal("cookies").data.title)
        assertFalse(online.help().offline)

        // Both URLs point at a closed port, so every request fails and each document comes from
        // BundledContent with offline set.
        val dead = closedPortUrl()
        val offline = stub.container(dead, dead).contentRepository
        assertEquals(Content(BundledContent.terms, offline = true), offline.legal("terms"))
        assertEquals(Content(BundledContent.privacy, offline = true), offline.legal("privacy"))
        assertEquals(Content(BundledContent.help, offline = true), offline.help())
    }
}
