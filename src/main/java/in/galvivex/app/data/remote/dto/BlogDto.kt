/*
 * Holds one blog post in serialized form, with a default on every property so that decoding
 * succeeds when fields are left out.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Dates stay as raw strings. When a key is absent, status becomes "DRAFT" and counts become zero,
 * so an empty object decodes to a draft with empty id, title and content.
 */
@Serializable
data class BlogDto(
    val id: String = "",
    val title: String = "",
    val slug: String = "",
    val featuredImage: String? = null,
    val featuredImageAlt: String? = null,
    val excerpt: String? = null,
    val content: String = "",
    val status: String = "DRAFT",
    val categoryId: String? = null,
    val categoryName: String? = null,
    val tags: List<String> = emptyList(),
    val seoTitle: String? = null,
    val seoDescription: String? = null,
    val canonicalUrl: String? = null,
    val viewsCount: Int = 0,
    val leadsCount: Int = 0,
    val scheduledAt: String? = null,
    val publishedAt: String? = null,
    val createdAt: String = "",
    val updatedAt: String = "",
    val publicUrl: String = ""
)
