package `in`.galvivex.app.data.model

data class FieldTypeInfo(
    val type: FieldType,
    val label: String,
    val category: FieldCategory,
    val hint: String = "",
    // Optional preset label and options attached to this catalog entry
    val presetLabel: String? = null,
    val presetOptions: List<String>? = null,
    // Lookup key for this catalog entry; defaults to type.name
    val key: String = type.name
)
