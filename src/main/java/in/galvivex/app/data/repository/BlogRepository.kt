/*
 * Wraps each blog and blog-category call on ApiService in a suspend function that runs it on the
 * IO dispatcher and turns any thrown exception into a failed Result instead of letting it
 * propagate. Several methods unwrap the response envelope (blog, categories, category, url), so
 * callers get only the payload. The methods keep no state beyond the injected service and can be
 * called in any order.
 */
package `in`.galvivex.app.data.repository

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.BlogCategoryDto
import `in`.galvivex.app.data.remote.dto.BlogDto
import `in`.galvivex.app.data.remote.dto.BlogListResponse
import `in`.galvivex.app.data.remote.dto.BlogStatsResponse
import `in`.galvivex.app.data.remote.dto.CreateBlogRequest
import `in`.galvivex.app.data.remote.dto.CreateCategoryRequest
import `in`.galvivex.app.data.remote.dto.ScheduleBlogRequest
import `in`.galvivex.app.data.remote.dto.UpdateBlogRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class BlogRepository(private val apiService: ApiService) {

    /**
     * Every filter defaults to null and is forwarded as is, so callers name only the filters they
     * need.
     */
    suspend fun getBlogs(
        status: String? = null,
        search: String? = null,
        categoryId: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): Result<BlogListResponse> = withContext(Dispatchers.IO) {
        runCatching { apiService.getBlogs(status, search, categoryId, page, limit) }
    }

    suspend fun getBlogStats(): Result<BlogStatsResponse> = withContext(Dispatchers.IO) {
        runCatching { apiService.getBlogStats() }
    }

    suspend fun getBlog(id: String): Result<BlogDto> = withContext(Dispatchers.IO) {
        runCatching { apiService.getBlog(id).blog }
    }

    suspend fun createBlog(request: CreateBlogRequest): Result<BlogDto> = withContext(Dispatchers.IO) {
        runCatching { apiService.createBlog(request).blog }
    }

    suspend fun updateBlog(id: String, request: UpdateBlogRequest): Result<BlogDto> = withContext(Dispatchers.IO) {
        runCatching { apiService.updateBlog(id, request).blog }
    }

    /**
     * Success here only means the call finished without throwing, since there is no payload to
     * inspect; the same holds for publish and unpublish.
     */
    suspend fun deleteBlog(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { apiService.deleteBlog(id) }
    }

    suspend fun publishBlog(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { apiService.publishBlog(id) }
    }

    suspend fun unpublishBlog(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { apiService.unpublishBlog(id) }
    }

    /**
     * scheduledAt is wrapped unchanged in ScheduleBlogRequest, and its format is not checked here.
     */
    suspend fun scheduleBlog(id: String, scheduledAt: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { apiService.scheduleBlog(id, ScheduleBlogRequest(scheduledAt)) }
    }

    /**
     * Returns the copy the service sends back, so callers should use its id rather than the source
     * id.
     */
    suspend fun duplicateBlog(id: String): Result<BlogDto> = withContext(Dispatchers.IO) {
        runCatching { apiService.duplicateBlog(id).blog }
    }

    suspend fun getBlogCategories(): Result<List<BlogCategoryDto>> = withContext(Dispatchers.IO) {
        runCatching { apiService.getBlogCategories().categories }
    }

    suspend fun createBlogCategory(name: String): Result<BlogCategoryDto> = withContext(Dispatchers.IO) {
        runCatching { apiService.createBlogCategory(CreateCategoryRequest(name)).category }
    }

    /**
     * The caller must build the MultipartBody.Part, and only the url field of the upload response
     * is returned.
     */
    suspend fun uploadBlogImage(file: MultipartBody.Part): Result<String> = withContext(Dispatchers.IO) {
        runCatching { apiService.uploadBlogImage(file).url }
    }
}
