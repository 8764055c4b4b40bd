package `in`.galvivex.app.data.model

/** Categories that group field types, each with a display label. */
enum class FieldCategory(val label: String) {
    /**
     * Declaration order sets each entry's ordinal and the order entries are listed.
     */
    PERSONAL("Personal Information"),
    LOCATION("Location"),
    TEXT("Text"),
    SELECTION("Selection"),
    DATE_TIME("Date & Time"),
    OTHER("Other"),
}
