/*
 * Holds one lead's full record as decoded by kotlinx.serialization, with contact fields,
 * responses, notes, consent and source form.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.LeadStatus
import kotlinx.serialization.Serializable

/**
 * Input may omit defaulted fields: status becomes NEW, responses and notes empty lists, others
 * null; id, formId, ownerUserId and the three timestamp strings are required.
 */
@Serializable
data class LeadDetailDto(
    val id: String,
    val formId: String,
    val ownerUserId: String,
    val status: LeadStatus = LeadStatus.NEW,
    val name: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    val nickname: String? = null,
    val alternatePhones: List<String>? = null,
    val submittedAt: String,
    val createdAt: String,
    val updatedAt: String,
    val responses: List<LeadResponseItemDto> = emptyList(),
    val notes: List<LeadNoteDto> = emptyList(),
    val consent: ConsentDto? = null,
    val form: LeadSourceFormDto? = null
)
