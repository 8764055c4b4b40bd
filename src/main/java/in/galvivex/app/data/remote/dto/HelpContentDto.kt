/*
 * Serializable help payload of FAQ items, common issues and a support contact, each given a
 * default when absent.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class HelpContentDto(
    val faqs: List<HelpItemDto> = emptyList(),
    val commonIssues: List<HelpItemDto> = emptyList(),
    val contact: SupportContactDto = SupportContactDto(),
)
