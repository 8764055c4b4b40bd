package `in`.galvivex.app.util

import `in`.galvivex.app.data.remote.dto.ApiErrorResponse

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlinx.serialization.json.Json

import retrofit2.HttpException

/**
 * One-shot network call result: either a [Success] carrying the call's data or an [Error]
 * carrying a message to show to the user.
 */
sealed class UiResult<out T> {
    data class Success<T>(val data: T) : UiResult<T>()
    /**
     * Typed as UiResult<Nothing>, which the out variance lets stand in for any UiResult<T>.
     */
    data class Error(val message: String) : UiResult<Nothing>()
}

/** Lenient on unknown keys — the error envelope is small and we only ever want `error`/`reason`. */
private val errorJson = Json { ignoreUnknownKeys = true }

/**
 * Runs [block] and maps every outcome — 2xx body, non-2xx [HttpException], timeout, no
 * connection, or an unexpected non-cancellation exception — to a [UiResult]. Successful bodies
 * pass through untouched. The only thing it deliberately does *not* catch is
 * [CancellationException] (it rethrows it), to avoid swallowing coroutine cancellation.
 */
suspend fun <T> safeApiCall(block: suspend () -> T): UiResult<T> = try {
    UiResult.Success(block())
} catch (e: HttpException) {
    UiResult.Error(message = parseErrorMessage(e))
} catch (e: SocketTimeoutException) {
    // SocketTimeoutException extends IOException, so this catch must stay above the IOException
    // one, or timeouts would show the no-connection message.
    UiResult.Error(message = "The server is taking too long to respond. Please try again.")
} catch (e: IOException) {
    UiResult.Error(message = "Can't reach the server. Check your connection and try again.")
} catch (e: CancellationException) {
    // Never swallow coroutine cancellation — rethrow so structured concurrency still works.
    throw e
} catch (e: Exception) {
    // CancellationException is itself an Exception, so this catch must stay below its rethrow or
    // cancellation would be swallowed here.
    UiResult.Error(message = "Something went wrong. Please try again.")
}

/**
 * Turns an [HttpException] into a message. Prefers an `error` field from the body (when
 * present), then a `reason` field, then a friendly fallback based on the HTTP status code.
 */
private fun parseErrorMessage(e: HttpException): String {
    // Friendly fallback by status code first — overridden below if the body carries an error or reason.
    val fallback = when (e.code()) {
        400 -> "Please check what you entered and try again."
        401 -> "Your session has ended. Please log in again."
        403 -> "You don't have access to this."
        404 -> "This item no longer exists."
        413 -> "That's too large to upload."
        429 -> "Too many attempts. Please wait a moment and try again."
        in 500..599 -> "Our server had a problem. Please try again in a moment."
        else -> "Something went wrong. Please try again."
    }
    // string() consumes the error body, so it can be read only once.
    val raw = e.response()?.errorBody()?.string()
    return if (raw != null) {
        try {
            val env = errorJson.decodeFromString(ApiErrorResponse.serializer(), raw)
            // Only null fields fall through; an empty `error` string is returned as is.
            env.error ?: env.reason ?: fallback
        } catch (ex: Exception) {
            // Non-JSON or malformed bodies, such as an HTML error page, land here.
            fallback
        }
    } else {
        fallback
    }
}

/** Runs [action] only on [UiResult.Success], then returns this result unchanged. */
inline fun <T> UiResult<T>.onSuccess(action: (T) -> Unit): UiResult<T> {
    if (this is UiResult.Success) action(data)
    return this
}

/** Runs [action] only on [UiResult.Error], then returns this result unchanged. */
inline fun <T> UiResult<T>.onError(action: (String) -> Unit): UiResult<T> {
    if (this is UiResult.Error) action(message)
    return this
}
