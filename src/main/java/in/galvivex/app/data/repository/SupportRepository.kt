/*
 * A thin layer over ApiService's support-ticket calls. Each method builds the request body where
 * one is needed and runs the call inside safeApiCall, so callers always get a UiResult back
 * instead of a raw response. This class keeps no state and does no caching, so every call goes to
 * the network.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.CreateSupportRequest
import `in`.galvivex.app.data.remote.dto.CreateSupportResponse
import `in`.galvivex.app.data.remote.dto.OkResponse
import `in`.galvivex.app.data.remote.dto.SupportReplyRequest
import `in`.galvivex.app.data.remote.dto.SupportTicketDetailResponse
import `in`.galvivex.app.data.remote.dto.SupportTicketsResponse
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall

class SupportRepository(private val api: ApiService) {

    suspend fun list(): UiResult<SupportTicketsResponse> = safeApiCall { api.getSupportTickets() }

    /**
     * The message is passed into CreateSupportRequest as given. Nothing here trims it or rejects a
     * blank one, so callers must check it first.
     */
    suspend fun create(message: String): UiResult<CreateSupportResponse> =
        safeApiCall { api.createSupportTicket(CreateSupportRequest(message)) }

    suspend fun detail(id: String): UiResult<SupportTicketDetailResponse> =
        safeApiCall { api.getSupportTicket(id) }

    /**
     * The same ticket id picks which ticket gets the reply. Success carries only an OkResponse, so
     * callers call detail again to see the new message.
     */
    suspend fun reply(id: String, message: String): UiResult<OkResponse> =
        safeApiCall { api.replyToSupportTicket(id, SupportReplyRequest(message)) }
}
