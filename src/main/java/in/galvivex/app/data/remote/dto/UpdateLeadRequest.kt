package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/** Sparse update: every field is optional. */
@Serializable
data class UpdateLeadRequest(
    val name: String? = null,
    val mobile: String? = null,
    val nickname: String? = null,
    val alternatePhones: List<String>? = null,
)
