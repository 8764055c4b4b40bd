/*
 * Holds one support ticket as decoded by kotlinx.serialization, with status and timestamps kept as
 * plain strings.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only lastFromSupport may be missing from the input and then decodes as false; every other field
 * is required.
 */
@Serializable
data class SupportTicketDto(
    val id: String,
    val number: Int,
    val title: String,
    val status: String,
    val statusLabel: String,
    val createdAt: String,
    val updatedAt: String,
    val lastFromSupport: Boolean = false
)
