/*
 * Reports null as every preview row's content type, though items[i] still throws on a bad index.
 */
package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormFieldDto

internal class PreviewItemsContentType(

    private val items: List<FormFieldDto>,

) : (Int) -> Any? {

    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }

}
