package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

// ---- Legal documents ----

@Serializable
data class LegalDocDto(
    val title: String,
    val version: String,
    val sections: List<LegalSectionDto>,
    val note: String? = null
)
