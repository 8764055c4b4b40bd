package `in`.galvivex.app.ui.form

import `in`.galvivex.app.data.remote.dto.FormFieldDto

/** Turns an (index, item) key function into the per-index key LazyColumn asks for. */
internal fun formFieldKey(
    key: (index: Int, item: FormFieldDto) -> Any,
    items: List<FormFieldDto>,
): (index: Int) -> Any =
    { index -> key(index, items[index]) }
