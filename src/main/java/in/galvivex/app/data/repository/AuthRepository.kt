package `in`.galvivex.app.data.repository

import com.google.firebase.messaging.FirebaseMessaging
import `in`.galvivex.app.data.local.TokenManager
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.AuthResponse
import `in`.galvivex.app.data.remote.dto.ChangePasswordRequest
import `in`.galvivex.app.data.remote.dto.DeviceTokenRequest
import `in`.galvivex.app.data.remote.dto.ForgotPasswordRequest
import `in`.galvivex.app.data.remote.dto.LoginRequest
import `in`.galvivex.app.data.remote.dto.MeResponse
import `in`.galvivex.app.data.remote.dto.OkResponse
import `in`.galvivex.app.data.remote.dto.ResetPasswordRequest
import `in`.galvivex.app.data.remote.dto.SignupRequest
import `in`.galvivex.app.data.remote.dto.UsernameAvailabilityResponse
import `in`.galvivex.app.data.remote.dto.VerifyOtpRequest
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

/**
 * Wraps each auth endpoint in safeApiCall, so callers receive a UiResult instead of an exception.
 */
class AuthRepository(
    private val api: ApiService,
    private val tokenManager: TokenManager
) {

    /**
     * Emits whatever TokenManager holds; it updates after login, signup and logout write or clear
     * the token.
     */
    val tokenFlow: Flow<String?> = tokenManager.tokenFlow

    suspend fun signup(request: SignupRequest): UiResult<AuthResponse> {
        val result = safeApiCall { api.signup(request) }
        if (result is UiResult.Success) {
            // The token is stored before device registration runs, and registration never throws
            // here, so a saved session survives any push-registration failure.
            tokenManager.saveToken(result.data.token)
            registerDeviceToken()
        }
        return result
    }

    suspend fun login(identifier: String, password: String): UiResult<AuthResponse> {
        val result = safeApiCall { api.login(LoginRequest(identifier, password)) }
        // On failure nothing is stored and any previously saved token is left as it is.
        if (result is UiResult.Success) {
            tokenManager.saveToken(result.data.token)
            registerDeviceToken()
        }
        return result
    }

    suspend fun me(): UiResult<MeResponse> = safeApiCall { api.me() }

    suspend fun changePassword(
        current: String,
        newPassword: String,
        confirm: String
    ): UiResult<OkResponse> = safeApiCall {
        api.changePassword(ChangePasswordRequest(current, newPassword, confirm))
    }

    suspend fun logout(): UiResult<OkResponse> {
        // Best-effort: unregister the device token so the user stops getting this
        // device's pushes. Failure must not block the server logout call.
        unregisterDeviceToken()
        val result = safeApiCall { api.logout() }
        // The stored token is cleared whether or not the server logout succeeded, so the device
        // always ends up signed out locally; the server result is still returned to the caller.
        tokenManager.clearToken()
        return result
    }

    /**
     * Fetches the current FCM token and registers it with the backend. Best-effort:
     * any failure must never disturb the login/signup flow.
     */
    suspend fun registerDeviceToken() {
        try {
            val token = FirebaseMessaging.getInstance().token.await()
            // The result is ignored. The try block mainly covers the token fetch, which can throw;
            // API failures come back as a UiResult instead.
            safeApiCall { api.registerDevice(DeviceTokenRequest(token)) }
        } catch (e: Exception) {
            // Swallow — device-token failure must never block login.
        }
    }

    /**
     * Best-effort unregister of the current FCM token with the backend before logout.
     * Any failure is swallowed so it never blocks the logout call that follows.
     */
    private suspend fun unregisterDeviceToken() {
        try {
            val token = FirebaseMessaging.getInstance().token.await()
            safeApiCall { api.unregisterDevice(DeviceTokenRequest(token)) }
        } catch (e: Exception) {
            // Swallow — device-token failure must never block logout.
        }
    }

    suspend fun checkUsername(username: String): UiResult<UsernameAvailabilityResponse> =
        safeApiCall { api.checkUsername(username) }

    suspend fun forgotPassword(identifier: String): UiResult<OkResponse> =
        safeApiCall { api.forgotPassword(ForgotPasswordRequest(identifier)) }

    suspend fun verifyOtp(identifier: String, otp: String): UiResult<OkResponse> =
        safeApiCall { api.verifyOtp(VerifyOtpRequest(identifier, otp)) }

    suspend fun resetPassword(
        identifier: String,
        otp: String,
        password: String,
        confirmPassword: String
    ): UiResult<OkResponse> = safeApiCall {
        api.resetPassword(ResetPasswordRequest(identifier, otp, password, confirmPassword))
    }
}
