/*
 * Holds the blog editor's whole form as one immutable value: post fields, SEO fields, flags for
 * loading, saving and image upload, and save or error messages.
 */
package `in`.galvivex.app.ui.blog

import `in`.galvivex.app.data.remote.dto.BlogDto

/**
 * Every field has a default, so a no-argument instance is an empty post with status DRAFT, no
 * blogId and no tags.
 */
data class BlogEditorFormState(
    val blogId: String? = null,
    val title: String = "",
    val slug: String = "",
    val slugManuallyEdited: Boolean = false,
    val featuredImage: String? = null,
    val featuredImageAlt: String = "",
    val excerpt: String = "",
    val content: String = "",
    val status: String = "DRAFT",
    val categoryId: String? = null,
    val categoryName: String = "",
    val tags: List<String> = emptyList(),
    val seoTitle: String = "",
    val seoDescription: String = "",
    val canonicalUrl: String = "",
    val scheduledAt: String? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingImage: Boolean = false,
    val saveMessage: String? = null,
    val errorMessage: String? = null,
    val lastSavedBlog: BlogDto? = null,
)
