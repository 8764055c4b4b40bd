/*
 * Holds the state for a blogging screen: a dashboard of stats with top and recent posts, a
 * filtered list of the user's posts, the category list and a one-shot action message, each exposed
 * as a read-only StateFlow over a private MutableStateFlow. Each load runs in viewModelScope and
 * turns the repository's Result into Success or Error, setting Loading first where the state has
 * one. Construction starts the dashboard and category loads, while the posts list waits for
 * loadPosts. Post actions set a message, and on success they also reload the dashboard and call
 * onComplete.
 */
package `in`.galvivex.app.ui.blog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.remote.dto.BlogCategoryDto
import `in`.galvivex.app.data.repository.BlogRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BlogViewModel(
    private val repository: BlogRepository
) : ViewModel() {

    private val _dashboardState = MutableStateFlow<BlogDashboardUiState>(BlogDashboardUiState.Loading)
    /**
     * asStateFlow gives collectors a read-only view, so only this class can change the state.
     */
    val dashboardState: StateFlow<BlogDashboardUiState> = _dashboardState.asStateFlow()

    private val _postsState = MutableStateFlow<MyPostsUiState>(MyPostsUiState.Loading)
    /**
     * Starts as Loading even though nothing loads posts until loadPosts is called, so the list
     * stays in Loading until the screen calls it.
     */
    val postsState: StateFlow<MyPostsUiState> = _postsState.asStateFlow()

    // Categories loaded from the repository
    private val _categories = MutableStateFlow<List<BlogCategoryDto>>(emptyList())
    val categories: StateFlow<List<BlogCategoryDto>> = _categories.asStateFlow()

    // Result message of the last post action; reset with clearMessage()
    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    init {
        // Each load launches its own coroutine, so the two run concurrently and may finish in
        // either order.
        loadDashboard()
        loadCategories()
    }

    fun clearMessage() {
        _actionMessage.value = null
    }

    fun loadDashboard() {
        viewModelScope.launch {
            // Resets to Loading on every call, including the reloads after post actions, so the
            // dashboard briefly shows Loading again after each successful action.
            _dashboardState.value = BlogDashboardUiState.Loading
            repository.getBlogStats()
                .onSuccess { response ->
                    _dashboardState.value = BlogDashboardUiState.Success(
                        stats = response.stats,
                        topPosts = response.topPosts,
                        recentPosts = response.recentPosts
                    )
                }
                .onFailure { error ->
                    _dashboardState.value = BlogDashboardUiState.Error(error.message ?: "Failed to load blogging dashboard")
                }
        }
    }

    private var postsJob: Job? = null

    fun loadPosts(status: String = "ALL", search: String = "", categoryId: String? = null) {
        // Cancels the earlier request, so a slower answer for an older filter can't replace this one.
        postsJob?.cancel()
        postsJob = viewModelScope.launch {
            _postsState.value = MyPostsUiState.Loading
            // The "ALL" values and a blank search become null, so the repository gets no filter
            // for them: for example, loadPosts("ALL", "  ") sends status, search and category all
            // as null, while loadPosts("DRAFT", " hi ") sends "DRAFT" and "hi".
            val queryStatus = if (status == "ALL") null else status
            val querySearch = search.trim().ifEmpty { null }
            val queryCategory = if (categoryId == "ALL") null else categoryId
            repository.getBlogs(status = queryStatus, search = querySearch, categoryId = queryCategory)
                .onSuccess { response ->
                    _postsState.value = MyPostsUiState.Success(
                        posts = response.blogs,
                        stats = response.stats
                    )
                }
                .onFailure { error ->
                    _postsState.value = MyPostsUiState.Error(error.message ?: "Failed to load posts")
                }
        }
    }

    fun loadCategories() {
        viewModelScope.launch {
            repository.getBlogCategories()
                .onSuccess { list -> _categories.value = list }
        }
    }

    fun duplicatePost(id: String, onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            repository.duplicateBlog(id)
                .onSuccess {
                    _actionMessage.value = "Draft copy created successfully"
                    // Only the dashboard is reloaded here, not the posts list.
                    loadDashboard()
                    // loadDashboard only launches its coroutine, so onComplete runs before the
                    // refreshed dashboard data has arrived.
                    onComplete()
                }
                .onFailure { error ->
                    _actionMessage.value = error.message ?: "Failed to duplicate post"
                }
        }
    }

    fun publishPost(id: String, onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            repository.publishBlog(id)
                .onSuccess {
                    _actionMessage.value = "Post published successfully"
                    loadDashboard()
                    onComplete()
                }
                .onFailure { error ->
                    _actionMessage.value = error.message ?: "Failed to publish post"
                }
        }
    }

    fun unpublishPost(id: String, onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            repository.unpublishBlog(id)
                .onSuccess {
                    _actionMessage.value = "Post unpublished"
                    loadDashboard()
                    onComplete()
                }
                .onFailure { error ->
                    _actionMessage.value = error.message ?: "Failed to unpublish post"
                }
        }
    }

    /**
     * Follows the same success and failure handling as the other post actions; only the repository
     * call and the message texts differ.
     */
    fun deletePost(id: String, onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            repository.deleteBlog(id)
                .onSuccess {
                    _actionMessage.value = "Post deleted"
                    loadDashboard()
                    onComplete()
                }
                .onFailure { error ->
                    _actionMessage.value = error.message ?: "Failed to delete post"
                }
        }
    }
}
