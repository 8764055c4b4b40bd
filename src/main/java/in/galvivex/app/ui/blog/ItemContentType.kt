/*
 * Adapts an item-based content-type function to one that takes a list index.
 */
package `in`.galvivex.app.ui.blog

private fun ItemContentType(items: List<Any?>, contentType: (Any?) -> Any?) =
    { index: Int -> contentType(items[index]) }
