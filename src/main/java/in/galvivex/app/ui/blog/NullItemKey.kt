package `in`.galvivex.app.ui.blog

/** Internal. Key selector that yields no key for any item. */

internal val NullItemKey: (Any?) -> Nothing? = { null }
