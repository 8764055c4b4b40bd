/*
 * Holds the state of a blog post editor and turns user edits into create or update calls on
 * BlogRepository. The form lives in one immutable BlogEditorFormState inside a StateFlow, and
 * every edit replaces it with a copy, so observers always see a whole snapshot. On creation it
 * loads categories and up to fifty existing posts in parallel, and loadPostForEditing can fill the
 * form from a stored post. The save actions all go through savePost, which sends an update when
 * the form already holds a blogId and a create otherwise, then stores the returned post and its
 * id.
 */
package `in`.galvivex.app.ui.blog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.remote.dto.BlogCategoryDto
import `in`.galvivex.app.data.remote.dto.BlogDto
import `in`.galvivex.app.data.remote.dto.CreateBlogRequest
import `in`.galvivex.app.data.remote.dto.UpdateBlogRequest
import `in`.galvivex.app.data.repository.BlogRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class BlogEditorViewModel(private val repository: BlogRepository) : ViewModel() {

    /**
     * The only writable copy of the form; each method reads the latest value and writes back a
     * copy, and callers observe it through formState.
     */
    private val _formState = MutableStateFlow(BlogEditorFormState())
    val formState: StateFlow<BlogEditorFormState> = _formState.asStateFlow()

    private val _categories = MutableStateFlow<List<BlogCategoryDto>>(emptyList())
    val categories: StateFlow<List<BlogCategoryDto>> = _categories.asStateFlow()

    private val _existingBlogs = MutableStateFlow<List<BlogDto>>(emptyList())
    val existingBlogs: StateFlow<List<BlogDto>> = _existingBlogs.asStateFlow()

    /**
     * Both loads run as separate coroutines; a failure in either is ignored and its list stays
     * empty.
     */
    init {
        loadCategories()
        loadExistingBlogs()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            repository.getBlogCategories().onSuccess { list ->
                _categories.value = list
            }
        }
    }

    private fun loadExistingBlogs() {
        viewModelScope.launch {
            // Only the first fifty posts the repository returns are listed.
            repository.getBlogs(limit = 50).onSuccess { response ->
                _existingBlogs.value = response.blogs
            }
        }
    }

    fun loadPostForEditing(blogId: String) {
        // Returns early for a blank id or for the post already in the form, so a repeated call
        // does not reload it and wipe unsaved edits.
        if (blogId.isBlank() || blogId == _formState.value.blogId) return
        viewModelScope.launch {
            _formState.value = _formState.value.copy(isLoading = true)
            // On success the whole form is replaced, dropping any earlier edits and messages;
            // slugManuallyEdited is set so later title changes leave the stored slug alone.
            repository.getBlog(blogId).onSuccess { dto ->
                _formState.value = BlogEditorFormState(
                    blogId = dto.id,
                    title = dto.title,
                    slug = dto.slug,
                    slugManuallyEdited = true,
                    featuredImage = dto.featuredImage,
                    featuredImageAlt = dto.featuredImageAlt ?: "",
                    excerpt = dto.excerpt ?: "",
                    content = dto.content,
                    status = dto.status,
                    categoryId = dto.categoryId,
                    categoryName = dto.categoryName ?: "",
                    tags = dto.tags,
                    seoTitle = dto.seoTitle ?: "",
                    seoDescription = dto.seoDescription ?: "",
                    canonicalUrl = dto.canonicalUrl ?: "",
                    scheduledAt = dto.scheduledAt,
                    lastSavedBlog = dto
                )
            }.onFailure { error ->
                _formState.value = _formState.value.copy(
                    isLoading = false,
                    errorMessage = error.message ?: "Failed to load blog post"
                )
            }
        }
    }

    // ========================================================
    // FORM MUTATIONS
    // ========================================================

    fun onTitleChanged(newTitle: String) {
        // The slug follows the title only until the user edits it; after onSlugChanged or loading
        // a post it stays fixed.
        val current = _formState.value
        val newSlug = if (!current.slugManuallyEdited) {
            slugify(newTitle)
        } else {
            current.slug
        }
        _formState.value = current.copy(
            title = newTitle,
            slug = newSlug,
            seoTitle = if (current.seoTitle.isBlank() || current.seoTitle == current.title) {
                newTitle
            } else {
                current.seoTitle
            }
        )
    }

    /**
     * Input is slugified on every change, so "My Post" becomes "my-post"; a separator typed at the
     * end stays as one hyphen, so the next word can follow it.
     */
    fun onSlugChanged(newSlug: String) {
        val slug = slugify(newSlug)
        // The isNotEmpty check comes first, so an empty input never reaches last(), which would
        // throw; input of only "-" gives an empty slug with no hyphen added.
        _formState.value = _formState.value.copy(
            slug = if (slug.isNotEmpty() && newSlug.last() in " _-") "$slug-" else slug,
            slugManuallyEdited = true
        )
    }

    fun onExcerptChanged(newExcerpt: String) {
        // The SEO description tracks the excerpt in the same way the SEO title tracks the title:
        // it follows while blank or still equal to the previous excerpt.
        _formState.value = _formState.value.copy(
            excerpt = newExcerpt,
            seoDescription = if (_formState.value.seoDescription.isBlank() || _formState.value.seoDescription == _formState.value.excerpt) newExcerpt else _formState.value.seoDescription
        )
    }

    fun onContentChanged(newContent: String) {
        _formState.value = _formState.value.copy(content = newContent)
    }

    fun onCategorySelected(category: BlogCategoryDto) {
        _formState.value = _formState.value.copy(
            categoryId = category.id,
            categoryName = category.name
        )
    }

    /**
     * The new category is appended and selected at once; a failed create leaves the list and the
     * selection unchanged and shows no error.
     */
    fun createCategory(name: String) {
        viewModelScope.launch {
            repository.createBlogCategory(name).onSuccess { dto ->
                _categories.value = _categories.value + dto
                _formState.value = _formState.value.copy(categoryId = dto.id, categoryName = dto.name)
            }
        }
    }

    fun addTag(tag: String) {
        // Strips surrounding spaces and every "#", so " #Kotlin " becomes "Kotlin"; blank results
        // and exact, case-sensitive duplicates are skipped.
        val cleanTag = tag.trim().replace("#", "")
        if (cleanTag.isNotBlank() && cleanTag !in _formState.value.tags) {
            _formState.value = _formState.value.copy(tags = _formState.value.tags + cleanTag)
        }
    }

    fun removeTag(tag: String) {
        // Removes the first matching entry; addTag never adds duplicates, so one match is all
        // there is.
        _formState.value = _formState.value.copy(tags = _formState.value.tags - tag)
    }

    fun setFeaturedImage(url: String?, alt: String = "") {
        _formState.value = _formState.value.copy(
            featuredImage = url,
            featuredImageAlt = alt
        )
    }

    fun uploadImageBytes(bytes: ByteArray, filename: String, onUploaded: (String) -> Unit = {}) {
        viewModelScope.launch {
            _formState.value = _formState.value.copy(isUploadingImage = true)
            val requestBody = bytes.toRequestBody("image/*".toMediaTypeOrNull())
            val multipart = MultipartBody.Part.createFormData("file", filename, requestBody)
            repository.uploadBlogImage(multipart).onSuccess { url ->
                _formState.value = _formState.value.copy(isUploadingImage = false, saveMessage = "Image uploaded")
                onUploaded(url)
            }.onFailure { error ->
                _formState.value = _formState.value.copy(
                    isUploadingImage = false,
                    errorMessage = error.message ?: "Failed to upload image"
                )
            }
        }
    }

    // SEO setters
    fun onSeoTitleChanged(v: String) { _formState.value = _formState.value.copy(seoTitle = v) }
    fun onSeoDescriptionChanged(v: String) { _formState.value = _formState.value.copy(seoDescription = v) }
    fun onCanonicalUrlChanged(v: String) { _formState.value = _formState.value.copy(canonicalUrl = v) }

    // ========================================================
    // SAVE ACTIONS
    // ========================================================

    fun saveDraft(onSuccess: (BlogDto) -> Unit = {}) {
        // The three public save actions differ only in the status string and, for schedule, the
        // time passed to savePost.
        savePost(status = "DRAFT", onSuccess = onSuccess)
    }

    fun publish(onSuccess: (BlogDto) -> Unit = {}) {
        savePost(status = "PUBLISHED", onSuccess = onSuccess)
    }

    fun schedule(scheduledAtIso: String, onSuccess: (BlogDto) -> Unit = {}) {
        savePost(status = "SCHEDULED", scheduledAt = scheduledAtIso, onSuccess = onSuccess)
    }

    private fun savePost(status: String, scheduledAt: String? = null, onSuccess: (BlogDto) -> Unit = {}) {
        // The form is read once here; the request below is built from this snapshot, so edits made
        // while the save runs are not sent.
        val current = _formState.value
        // A blank title stops the save before any coroutine starts and only sets an error message.
        if (current.title.isBlank()) {
            _formState.value = current.copy(errorMessage = "Blog title is required")
            return
        }

        viewModelScope.launch {
            // Clears any earlier error and shows progress, copying from the snapshot taken above.
            _formState.value = current.copy(isSaving = true, saveMessage = "Saving...", errorMessage = null)

            val blogId = current.blogId
            // Holding a blogId means the post exists on the server, so it is updated; otherwise a
            // new post is created.
            if (blogId != null) {
                val request = UpdateBlogRequest(
                    current.title.trim(),
                    current.slug.ifBlank { slugify(current.title) },
                    current.featuredImage,
                    current.featuredImageAlt.ifBlank { null },
                    current.excerpt.ifBlank { null },
                    current.content,
                    status,
                    current.categoryId,
                    current.categoryName.ifBlank { null },
                    current.tags,
                    current.seoTitle.ifBlank { null },
                    current.seoDescription.ifBlank { null },
                    current.canonicalUrl.ifBlank { null },
                    scheduledAt ?: current.scheduledAt
                )
                // Success copies from the latest state, not the snapshot, so edits typed during
                // the save survive; only the status comes back from the server.
                repository.updateBlog(blogId, request).onSuccess { dto ->
                    _formState.value = _formState.value.copy(
                        status = dto.status,
                        isSaving = false,
                        saveMessage = if (status == "PUBLISHED") "Published successfully!" else "Saved successfully",
                        lastSavedBlog = dto
                    )
                    onSuccess(dto)
                }.onFailure { error ->
                    _formState.value = _formState.value.copy(
                        isSaving = false,
                        errorMessage = error.message ?: "Failed to update blog post"
                    )
                }
            } else {
                val request = CreateBlogRequest(
                    current.title.trim(),
                    current.slug.ifBlank { slugify(current.title) },
                    current.featuredImage,
                    current.featuredImageAlt.ifBlank { null },
                    current.excerpt.ifBlank { null },
                    current.content,
                    status,
                    current.categoryId,
                    current.categoryName.ifBlank { null },
                    current.tags,
                    current.seoTitle.ifBlank { null },
                    current.seoDescription.ifBlank { null },
                    current.canonicalUrl.ifBlank { null },
                    scheduledAt ?: current.scheduledAt
                )
                // Storing the returned id means the next save updates this post instead of
                // creating a second one.
                repository.createBlog(request).onSuccess { dto ->
                    _formState.value = _formState.value.copy(
                        blogId = dto.id,
                        status = dto.status,
                        isSaving = false,
                        saveMessage = if (status == "PUBLISHED") "Published successfully!" else "Saved successfully",
                        lastSavedBlog = dto
                    )
                    onSuccess(dto)
                }.onFailure { error ->
                    _formState.value = _formState.value.copy(
                        isSaving = false,
                        errorMessage = error.message ?: "Failed to save blog post"
                    )
                }
            }
        }
    }

    /**
     * Traced: " Kotlin & Coroutines -- Tips " is lowercased and trimmed, loses "&", then each run
     * of spaces or hyphens becomes one hyphen, giving "kotlin-coroutines-tips". Characters outside
     * a-z, 0-9, whitespace and hyphen, including underscores and accented letters, are dropped by
     * the first regex.
     */
    private fun slugify(text: String): String {
        return text.lowercase()
            .trim()
            .replace(Regex("[^a-z0-9\\s-]"), "")
            .replace(Regex("[\\s_-]+"), "-")
            .trim('-')
    }
}
