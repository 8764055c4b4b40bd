/*
 * A content-type function that returns null for every item.
 */
package `in`.galvivex.app.ui.blog

private object NoContentType : (Any?) -> Any? {
    override fun invoke(ignored: Any?) = null
}
