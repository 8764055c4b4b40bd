package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormFieldDto

/** Field rows carry no content type, so all of them share the same (null) one. */
internal fun formFieldContentType(items: List<FormFieldDto>): (index: Int) -> Any? =
    { index ->
        items[index]
        null
    }
