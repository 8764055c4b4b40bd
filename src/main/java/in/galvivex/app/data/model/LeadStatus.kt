/*
 * Follow-up states recorded for a lead, serialized by constant name.
 */
package `in`.galvivex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class LeadStatus { NEW, CONTACTED, INTERESTED, NOT_INTERESTED, FOLLOW_UP, CONVERTED }
