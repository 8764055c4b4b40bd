/*
 * Turns lead and note operations into ApiService calls, each wrapped in safeApiCall so callers get
 * a UiResult instead of the raw response type. Plain arguments are packed into the request objects
 * the service expects. The methods share no state and need no particular call order.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.AddNoteRequest
import `in`.galvivex.app.data.remote.dto.LeadDetailResponse
import `in`.galvivex.app.data.remote.dto.LeadsListResponse
import `in`.galvivex.app.data.remote.dto.NoteResponse
import `in`.galvivex.app.data.remote.dto.OkResponse
import `in`.galvivex.app.data.remote.dto.UpdateLeadRequest
import `in`.galvivex.app.data.remote.dto.UpdateLeadResponse
import `in`.galvivex.app.data.remote.dto.UpdateNoteRequest
import `in`.galvivex.app.data.remote.dto.UpdateStatusRequest
import `in`.galvivex.app.data.remote.dto.UpdateStatusResponse
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.safeApiCall

/**
 * Holds only the ApiService and caches nothing itself, so each call is passed straight to the
 * service.
 */
class LeadRepository(private val api: ApiService) {

    // Blank search and the "ALL" status filter are sent as no filter at all.
    suspend fun getLeads(search: String? = null, statusFilter: String? = null, formId: String? = null): UiResult<LeadsListResponse> =
        safeApiCall { api.getLeads(search?.ifBlank { null}, statusFilter?.takeIf { it != "ALL" }, formId) }

    suspend fun getLeadDetail(id: String): UiResult<LeadDetailResponse> =
        safeApiCall { api.getLeadDetail(id) }

    suspend fun updateLead(id: String, request: UpdateLeadRequest): UiResult<UpdateLeadResponse> =
        safeApiCall { api.updateLead(id, request) }

    suspend fun deleteLead(id: String): UiResult<OkResponse> =
        safeApiCall { api.deleteLead(id) }

    /**
     * The status enum is sent inside an UpdateStatusRequest body rather than as a bare value.
     */
    suspend fun updateStatus(id: String, status: LeadStatus): UiResult<UpdateStatusResponse> =
        safeApiCall { api.updateLeadStatus(id, UpdateStatusRequest(status)) }

    suspend fun addNote(id: String, note: String): UiResult<NoteResponse> =
        safeApiCall { api.addNote(id, AddNoteRequest(note)) }

    /**
     * Both ids go to the service, lead id first and then noteId, with the new text wrapped in an
     * UpdateNoteRequest.
     */
    suspend fun updateNote(id: String, noteId: String, note: String): UiResult<NoteResponse> =
        safeApiCall { api.updateNote(id, noteId, UpdateNoteRequest(note)) }

    /**
     * Takes the ids in the same lead-then-note order as updateNote, but sends no body.
     */
    suspend fun deleteNote(id: String, noteId: String): UiResult<OkResponse> =
        safeApiCall { api.deleteNote(id, noteId) }
}
