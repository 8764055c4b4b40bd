/*
 * Wires the app's dependencies once for each container. It picks the API's base and fallback URLs,
 * creates the token, session and theme stores, builds one OkHttp client with two interceptors, and
 * turns that into a Retrofit ApiService that every repository receives. Kotlin runs property
 * initialisers from top to bottom, so the order here is a dependency chain: the URLs and the
 * managers come before the client, the client comes before Retrofit, and apiService comes before
 * the repositories. All repositories share the one ApiService, so they share the same
 * interceptors, JSON settings and token handling.
 */
package `in`.galvivex.app

import android.content.Context
import `in`.galvivex.app.data.local.ThemeManager
import `in`.galvivex.app.data.local.TokenManager
import `in`.galvivex.app.data.remote.ApiHostFallbackInterceptor
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.AuthInterceptor
import `in`.galvivex.app.data.repository.AppUpdateRepository
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.data.repository.ContentRepository
import `in`.galvivex.app.data.repository.DashboardRepository
import `in`.galvivex.app.data.repository.FormRepository
import `in`.galvivex.app.data.repository.LeadRepository
import `in`.galvivex.app.data.repository.NotificationRepository
import `in`.galvivex.app.data.repository.ProfileRepository
import `in`.galvivex.app.data.repository.SupportRepository
import `in`.galvivex.app.util.SessionManager
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds the app's single network stack and repositories. The API's base and fallback URLs are
 * BuildConfig's unless the system properties [BASE_URL_PROPERTY] / [FALLBACK_URL_PROPERTY] name
 * others (tests and the local run point them at the backend stub).
 */
class AppContainer(context: Context) {
    /**
     * The managers get the application context rather than whatever context was passed in, such as
     * an activity, because they live as long as the container does.
     */
    private val appContext = context.applicationContext

    /**
     * Only a null property falls back to BuildConfig. A property that is set to an empty string
     * still wins over BuildConfig.
     */
    private val baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: BuildConfig.BASE_URL
    private val fallbackUrl: String = System.getProperty(FALLBACK_URL_PROPERTY) ?: BuildConfig.API_FALLBACK_URL

    val tokenManager = TokenManager(appContext)
    val sessionManager = SessionManager()
    val themeManager = ThemeManager(appContext)

    /**
     * With ignoreUnknownKeys, a response can carry fields that the DTOs don't declare and still
     * decode without failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Application interceptors run in the order they are added. AuthInterceptor therefore handles
     * each request before ApiHostFallbackInterceptor does, and it needs tokenManager and
     * sessionManager to be built above.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(tokenManager, sessionManager))
        .addInterceptor(ApiHostFallbackInterceptor(baseUrl, fallbackUrl))
        .build()

    /**
     * Retrofit is given only the primary URL, so ApiService paths resolve against it. Any switch
     * to the fallback host is left to the interceptor.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ApiService::class.java)

    /**
     * Only AuthRepository also gets tokenManager. The other repositories see the token only
     * through AuthInterceptor on the shared client.
     */
    val authRepository = AuthRepository(apiService, tokenManager)
    val appUpdateRepository = AppUpdateRepository(apiService)
    val contentRepository = ContentRepository(apiService)
    val dashboardRepository = DashboardRepository(apiService)
    val formRepository = FormRepository(apiService)
    val leadRepository = LeadRepository(apiService)
    val notificationRepository = NotificationRepository(apiService)
    val profileRepository = ProfileRepository(apiService)
    val supportRepository = SupportRepository(apiService)

    /**
     * These are the keys that the two System.getProperty calls above read.
     */
    companion object {
        const val BASE_URL_PROPERTY = "galvivex.baseUrl"
        const val FALLBACK_URL_PROPERTY = "galvivex.fallbackUrl"
    }
}
