/*
 * Serializable record of one lead as exchanged with the remote API, carrying its form, owner,
 * contact details and timestamps as raw strings.
 */
package `in`.galvivex.app.data.remote.dto

import `in`.galvivex.app.data.model.LeadStatus
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from incoming JSON; id, formId, ownerUserId and the three
 * timestamps have none, so decoding fails when any is missing.
 */
@Serializable
data class LeadDto(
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
    val formName: String? = null,
    val formSlug: String? = null,
)
