package `in`.galvivex.app.data.repository

/** Result of a content fetch: the document plus whether the bundled copy was used instead. */
data class Content<T>(val data: T, val offline: Boolean)
