/*
 * Declares the Retrofit contract for the backend: each method is a suspend call that maps one HTTP
 * verb and relative path under api/ to an optional request DTO and a typed response DTO. Paths
 * have no leading slash, so Retrofit resolves them against the base URL, including any path it
 * carries. The calls cover auth, profile, leads and their notes, forms and fields, support
 * tickets, public content, app settings and rewards, device registration and notifications. No
 * method declares headers itself, so tokens and similar headers must be added by the client this
 * interface is built on.
 */
package `in`.galvivex.app.data.remote

import `in`.galvivex.app.data.remote.dto.AddNoteRequest
import `in`.galvivex.app.data.remote.dto.AdsConfigResponse
import `in`.galvivex.app.data.remote.dto.AppVersionResponse
import `in`.galvivex.app.data.remote.dto.AuthResponse
import `in`.galvivex.app.data.remote.dto.ChangePasswordRequest
import `in`.galvivex.app.data.remote.dto.CreateFieldRequest
import `in`.galvivex.app.data.remote.dto.CreateFormRequest
import `in`.galvivex.app.data.remote.dto.CreateSupportRequest
import `in`.galvivex.app.data.remote.dto.CreateSupportResponse
import `in`.galvivex.app.data.remote.dto.CreditRewardRequest
import `in`.galvivex.app.data.remote.dto.CreditRewardResponse
import `in`.galvivex.app.data.remote.dto.DashboardResponse
import `in`.galvivex.app.data.remote.dto.DeviceTokenRequest
import `in`.galvivex.app.data.remote.dto.ForgotPasswordRequest
import `in`.galvivex.app.data.remote.dto.FormFieldResponse
import `in`.galvivex.app.data.remote.dto.FormResponse
import `in`.galvivex.app.data.remote.dto.FormsListResponse
import `in`.galvivex.app.data.remote.dto.HelpContentDto
import `in`.galvivex.app.data.remote.dto.LeadDetailResponse
import `in`.galvivex.app.data.remote.dto.LeadsListResponse
import `in`.galvivex.app.data.remote.dto.LegalDocDto
import `in`.galvivex.app.data.remote.dto.LoginRequest
import `in`.galvivex.app.data.remote.dto.MarkReadRequest
import `in`.galvivex.app.data.remote.dto.MeResponse
import `in`.galvivex.app.data.remote.dto.NoteResponse
import `in`.galvivex.app.data.remote.dto.NotificationsResponse
import `in`.galvivex.app.data.remote.dto.OkResponse
import `in`.galvivex.app.data.remote.dto.ProfileResponse
import `in`.galvivex.app.data.remote.dto.ReorderFieldsRequest
import `in`.galvivex.app.data.remote.dto.ResetPasswordRequest
import `in`.galvivex.app.data.remote.dto.RewardBalanceResponse
import `in`.galvivex.app.data.remote.dto.SignupRequest
import `in`.galvivex.app.data.remote.dto.SupportReplyRequest
import `in`.galvivex.app.data.remote.dto.SupportTicketDetailResponse
import `in`.galvivex.app.data.remote.dto.SupportTicketsResponse
import `in`.galvivex.app.data.remote.dto.UpdateFieldRequest
import `in`.galvivex.app.data.remote.dto.UpdateFormRequest
import `in`.galvivex.app.data.remote.dto.UpdateLeadRequest
import `in`.galvivex.app.data.remote.dto.UpdateLeadResponse
import `in`.galvivex.app.data.remote.dto.UpdateNoteRequest
import `in`.galvivex.app.data.remote.dto.UpdateProfilePictureResponse
import `in`.galvivex.app.data.remote.dto.UpdateProfileRequest
import `in`.galvivex.app.data.remote.dto.UpdateProfileResponse
import `in`.galvivex.app.data.remote.dto.UpdateStatusRequest
import `in`.galvivex.app.data.remote.dto.UpdateStatusResponse
import `in`.galvivex.app.data.remote.dto.UpdateUsernameRequest
import `in`.galvivex.app.data.remote.dto.UpdateUsernameResponse
import `in`.galvivex.app.data.remote.dto.UsernameAvailabilityResponse
import `in`.galvivex.app.data.remote.dto.VerifyOtpRequest
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Signup and login both return AuthResponse, so callers can handle the result of either the
     * same way.
     */
    @POST("api/auth/signup")
    suspend fun signup(@Body request: SignupRequest): AuthResponse

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): AuthResponse

    @POST("api/auth/logout")
    suspend fun logout(): OkResponse

    @GET("api/auth/me")
    suspend fun me(): MeResponse

    /**
     * The username goes in the query string and is URL-encoded by Retrofit before sending.
     */
    @GET("api/auth/check-username")
    suspend fun checkUsername(@Query("username") username: String): UsernameAvailabilityResponse

    @POST("api/auth/verify-otp")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): OkResponse

    @POST("api/auth/forgot-password")
    suspend fun forgotPassword(@Body request: ForgotPasswordRequest): OkResponse

    @POST("api/auth/reset-password")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): OkResponse

    @POST("api/auth/change-password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): OkResponse

    @GET("api/profile")
    suspend fun getProfile(): ProfileResponse

    @PATCH("api/profile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): UpdateProfileResponse

    /**
     * Username changes go through their own PATCH path and response type rather than the general
     * profile update.
     */
    @PATCH("api/profile/username")
    suspend fun updateUsername(@Body request: UpdateUsernameRequest): UpdateUsernameResponse

    @Multipart
    @POST("api/profile/picture")
    suspend fun uploadProfilePicture(@Part file: MultipartBody.Part): UpdateProfilePictureResponse

    @GET("api/dashboard/stats")
    suspend fun dashboardStats(): DashboardResponse

    @GET("api/leads")
    suspend fun getLeads(
        @Query("search") search: String? = null,
        @Query("status") status: String? = null,
        @Query("formId") formId: String? = null,
    ): LeadsListResponse

    @GET("api/leads/{id}")
    suspend fun getLeadDetail(@Path("id") id: String): LeadDetailResponse

    /**
     * Status changes have their own endpoint and response type, while general edits use PATCH on
     * the bare lead path.
     */
    @PATCH("api/leads/{id}/status")
    suspend fun updateLeadStatus(
        @Path("id") id: String,
        @Body request: UpdateStatusRequest,
    ): UpdateStatusResponse

    @PATCH("api/leads/{id}")
    suspend fun updateLead(
        @Path("id") id: String,
        @Body request: UpdateLeadRequest,
    ): UpdateLeadResponse

    @DELETE("api/leads/{id}")
    suspend fun deleteLead(@Path("id") id: String): OkResponse

    /**
     * Notes are nested under their lead, so updateNote and deleteNote need both the lead id and
     * the note id.
     */
    @POST("api/leads/{id}/notes")
    suspend fun addNote(
        @Path("id") id: String,
        @Body request: AddNoteRequest,
    ): NoteResponse

    @PATCH("api/leads/{id}/notes/{noteId}")
    suspend fun updateNote(
        @Path("id") id: String,
        @Path("noteId") noteId: String,
        @Body request: UpdateNoteRequest,
    ): NoteResponse

    @DELETE("api/leads/{id}/notes/{noteId}")
    suspend fun deleteNote(
        @Path("id") id: String,
        @Path("noteId") noteId: String,
    ): OkResponse

    /**
     * Form ids travel as a query parameter here and in deleteForm, not as a path segment; with
     * formId null, getForm requests plain api/forms.
     */
    @GET("api/forms")
    suspend fun getForm(@Query("formId") formId: String? = null): FormResponse

    /**
     * The same path api/forms/list is read with GET and written with POST; only the verb chooses
     * between listing and creation.
     */
    @GET("api/forms/list")
    suspend fun listForms(): FormsListResponse

    @POST("api/forms/list")
    suspend fun createForm(@Body request: CreateFormRequest): FormResponse

    @PATCH("api/forms")
    suspend fun updateForm(@Body request: UpdateFormRequest): FormResponse

    @DELETE("api/forms")
    suspend fun deleteForm(@Query("formId") formId: String): OkResponse

    /**
     * Creating and reordering fields use the collection path api/forms/fields, while single fields
     * are addressed by their own id with no form id.
     */
    @POST("api/forms/fields")
    suspend fun createField(@Body request: CreateFieldRequest): FormFieldResponse

    @PATCH("api/forms/fields/{id}")
    suspend fun updateField(
        @Path("id") id: String,
        @Body request: UpdateFieldRequest,
    ): FormFieldResponse

    @DELETE("api/forms/fields/{id}")
    suspend fun deleteField(@Path("id") id: String): OkResponse

    /**
     * POST to a field's own path duplicates it; PATCH on that path updates it and DELETE removes
     * it, so only the verb differs.
     */
    @POST("api/forms/fields/{id}")
    suspend fun duplicateField(@Path("id") id: String): FormFieldResponse

    /**
     * Reordering is a single PUT carrying ReorderFieldsRequest rather than a call per field.
     */
    @PUT("api/forms/fields")
    suspend fun reorderFields(@Body request: ReorderFieldsRequest): OkResponse

    @GET("api/support")
    suspend fun getSupportTickets(): SupportTicketsResponse

    /**
     * GET and POST on api/support list and create tickets; GET and POST on api/support/{id} read
     * one ticket and reply to it.
     */
    @POST("api/support")
    suspend fun createSupportTicket(@Body request: CreateSupportRequest): CreateSupportResponse

    @GET("api/support/{id}")
    suspend fun getSupportTicket(@Path("id") id: String): SupportTicketDetailResponse

    @POST("api/support/{id}")
    suspend fun replyToSupportTicket(
        @Path("id") id: String,
        @Body request: SupportReplyRequest,
    ): OkResponse

    /**
     * page is filled into the path from the caller's string; nothing in this interface limits
     * which values are accepted.
     */
    @GET("api/public/legal/{page}")
    suspend fun getLegal(@Path("page") page: String): LegalDocDto

    @GET("api/public/help")
    suspend fun getHelp(): HelpContentDto

    /**
     * Version, ads config and reward balance are read with GET under api/app, and only
     * creditReward writes, with POST.
     */
    @GET("api/app/version")
    suspend fun getAppVersion(): AppVersionResponse

    @GET("api/app/ads-config")
    suspend fun getAdsConfig(): AdsConfigResponse

    @GET("api/app/rewards")
    suspend fun getRewards(): RewardBalanceResponse

    @POST("api/app/rewards/credit")
    suspend fun creditReward(@Body request: CreditRewardRequest): CreditRewardResponse

    @POST("api/devices/register")
    suspend fun registerDevice(@Body request: DeviceTokenRequest): OkResponse

    @HTTP(method = "DELETE", path = "api/devices/register", hasBody = true)
    suspend fun unregisterDevice(@Body request: DeviceTokenRequest): OkResponse

    /**
     * limit defaults to 30 and is always sent, while a null before is dropped, so the first page
     * is api/notifications?limit=30 and later pages add the caller's before value.
     */
    @GET("api/notifications")
    suspend fun getNotifications(
        @Query("limit") limit: Int = 30,
        @Query("before") before: String? = null,
    ): NotificationsResponse

    /**
     * Marks a single notification with a MarkReadRequest body, whereas read-all posts with no
     * body.
     */
    @PATCH("api/notifications/{id}")
    suspend fun markNotification(
        @Path("id") id: String,
        @Body request: MarkReadRequest,
    ): OkResponse

    @POST("api/notifications/read-all")
    suspend fun markAllNotificationsRead(): OkResponse
}
