/*
 * Turns an item-based key function into one that takes a list index.
 */
package `in`.galvivex.app.ui.blog

private fun ItemKey(items: List<Any?>, key: (Any?) -> Any?) = { index: Int -> key(items[index]) }
