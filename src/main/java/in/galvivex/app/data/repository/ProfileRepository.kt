/*
 * Wraps the profile endpoints of ApiService in suspend functions whose results come back as
 * UiResult through safeApiCall; only the picture upload does work beforehand, packing raw bytes
 * into a multipart part.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.ProfileResponse
import `in`.galvivex.app.data.remote.dto.UpdateProfilePictureResponse
import `in`.galvivex.app.data.remote.dto.UpdateProfileRequest
import `in`.galvivex.app.data.remote.dto.UpdateProfileResponse
import `in`.galvivex.app.data.remote.dto.UpdateUsernameRequest
import `in`.galvivex.app.data.remote.dto.UpdateUsernameResponse
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ProfileRepository(private val api: ApiService) {

    suspend fun getProfile(): UiResult<ProfileResponse> = safeApiCall { api.getProfile() }

    suspend fun updateProfile(request: UpdateProfileRequest): UiResult<UpdateProfileResponse> =
        safeApiCall { api.updateProfile(request) }

    suspend fun uploadProfilePicture(
        bytes: ByteArray,
        filename: String,
        mimeType: String,
    ): UiResult<UpdateProfilePictureResponse> {
        // toMediaType runs outside safeApiCall, so anything it throws for a malformed mimeType is
        // raised here, before safeApiCall is reached.
        val body = bytes.toRequestBody(mimeType.toMediaType())
        // The part is sent under the form field name file, carrying the caller's filename and the
        // whole byte array as its body.
        val part = MultipartBody.Part.createFormData("file", filename, body)
        return safeApiCall { api.uploadProfilePicture(part) }
    }

    suspend fun updateUsername(username: String): UiResult<UpdateUsernameResponse> =
        safeApiCall { api.updateUsername(UpdateUsernameRequest(username)) }
}
