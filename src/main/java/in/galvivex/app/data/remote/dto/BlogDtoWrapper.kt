package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

// Wraps the blog under a "blog" key.

@Serializable
data class BlogDtoWrapper(
    val blog: BlogDto,
)
