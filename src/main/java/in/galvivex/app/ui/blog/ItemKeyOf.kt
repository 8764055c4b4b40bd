/*
 * Maps an index to a key by calling key on items[i].
 */
package `in`.galvivex.app.ui.blog

internal class ItemKeyOf(
    val key: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int) = key(items[i])
}
