/*
 * Carries the data sent to create a blog post, serialized with kotlinx.serialization.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only title and content lack defaults, so callers must supply them. Every other field may be
 * omitted, and status then falls back to "DRAFT".
 */
@Serializable
data class CreateBlogRequest(
    val title: String,
    val slug: String? = null,
    val featuredImage: String? = null,
    val featuredImageAlt: String? = null,
    val excerpt: String? = null,
    val content: String,
    val status: String = "DRAFT",
    val categoryId: String? = null,
    val categoryName: String? = null,
    val tags: List<String> = emptyList(),
    val seoTitle: String? = null,
    val seoDescription: String? = null,
    val canonicalUrl: String? = null,
    val scheduledAt: String? = null
)
