/*
 * Turns an (index, field) key function into an index-only one by looking up items[i].
 */
package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormFieldDto

internal class PreviewItemsKey(

    private val key: (Int, FormFieldDto) -> Any,

    private val items: List<FormFieldDto>,

) : (Int) -> Any {

    override fun invoke(i: Int): Any = key(i, items[i])

}
