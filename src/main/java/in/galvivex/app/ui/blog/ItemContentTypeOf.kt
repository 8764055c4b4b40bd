/*
 * Maps an index to a content type by calling contentType on items[i].
 */
package `in`.galvivex.app.ui.blog

internal class ItemContentTypeOf(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
