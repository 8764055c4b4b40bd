/*
 * Holds the fields of a blog update request body, each nullable and defaulting to null so that any
 * subset of them can be set.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates the serializer; with encodeDefaults off, which is the
 * library default, fields still at their null default are left out of the encoded output.
 */
@Serializable
data class UpdateBlogRequest(
    val title: String? = null,
    val slug: String? = null,
    val featuredImage: String? = null,
    val featuredImageAlt: String? = null,
    val excerpt: String? = null,
    val content: String? = null,
    val status: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val tags: List<String>? = null,
    val seoTitle: String? = null,
    val seoDescription: String? = null,
    val canonicalUrl: String? = null,
    val scheduledAt: String? = null
)
