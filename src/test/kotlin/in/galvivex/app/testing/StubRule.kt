package `in`.galvivex.app.testing

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import `in`.galvivex.app.AppContainer
import `in`.galvivex.app.GalvivexApplication
import `in`.galvivex.app.data.local.TokenManager
import `in`.galvivex.app.data.local.dataStore
import `in`.galvivex.app.data.remote.dto.AuthResponse
import `in`.galvivex.app.data.remote.dto.SignupRequest
import `in`.galvivex.app.ui.components.AppUpdates
import `in`.galvivex.stub.BackendStub
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper

/**
 * Per test (`@get:Rule val stub = StubRule()` in a Robolectric test): starts a [BackendStub] on
 * 127.0.0.1, points AppContainer's base and fallback URLs at it, and starts the test signed out.
 * Robolectric keeps one classloader across tests, so the DataStore singleton and the Kotlin objects
 * outlive a test; the rule clears the saved preferences (token, theme) and AppUpdates' dialog state.
 */
class StubRule : ExternalResource() {
    val stub = BackendStub()
    val url: String get() = stub.url
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The application's own container, the one MainActivity and the screens use. */
    val app: AppContainer get() = (context as GalvivexApplication).container

    data class TestUser(val name: String, val username: String, val email: String, val mobile: String, val password: String, val token: String)

    private var users = 0

    override fun before() {
        stub.start()
        System.setProperty(AppContainer.BASE_URL_PROPERTY, url)
        System.setProperty(AppContainer.FALLBACK_URL_PROPERTY, url)
        reset()
    }

    override fun after() {
        stub.stop()
        System.clearProperty(AppContainer.BASE_URL_PROPERTY)
        System.clearProperty(AppContainer.FALLBACK_URL_PROPERTY)
    }

    private fun reset() {
        runBlocking { context.dataStore.edit { it.clear() } }
        AppUpdates.dialogInfo = null
        AppUpdates.downloading = false
    }

    /** A new AppContainer on the application context, by default on the stub. */
    fun container(baseUrl: String = url, fallbackUrl: String = url): AppContainer {
        System.setProperty(AppContainer.BASE_URL_PROPERTY, baseUrl)
        System.setProperty(AppContainer.FALLBACK_URL_PROPERTY, fallbackUrl)
        try {
            return AppContainer(context)
        } finally {
            System.setProperty(AppContainer.BASE_URL_PROPERTY, url)
            System.setProperty(AppContainer.FALLBACK_URL_PROPERTY, url)
        }
    }

    /** Signs a new user up on the stub (not through the app) and returns its credentials and token. */
    fun signUp(username: String = "user${users + 1}", password: String = "secret123", name: String = "Test User"): TestUser {
        val mobile = "98765%05d".format(++users)
        val request = SignupRequest(name, username, mobile, "$username@example.com", password, password, "REAL_ESTATE", true, true)
        val conn = URL(url + "api/auth/signup").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(Json.encodeToString(request).toByteArray()) }
        check(conn.responseCode == 200) { "signup failed: " + conn.errorStream?.reader()?.readText() }
        val auth = json.decodeFromString<AuthResponse>(conn.inputStream.reader().readText())
        return TestUser(name, auth.user.username, auth.user.email, mobile, password, auth.token)
    }

    /** Saves the user's token as the app does after login, so the app starts signed in. */
    fun signIn(user: TestUser = signUp()): TestUser {
        runBlocking { TokenManager(context).saveToken(user.token) }
        return user
    }

    private val json = Json { ignoreUnknownKeys = true }
}

/** Runs the main looper (and its clock) until [condition] holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}
