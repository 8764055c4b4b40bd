/*
 * Defines the lead filter choices, each pairing the value sent to the API with a display label.
 */
package `in`.galvivex.app.ui.leads

enum class LeadFilter(val apiValue: String, val label: String) {
    /**
     * In every entry, apiValue is the same as the constant's name.
     */
    ALL("ALL", "All"),
    NEW("NEW", "New"),
    CONTACTED("CONTACTED", "Contacted"),
    INTERESTED("INTERESTED", "Interested"),
    NOT_INTERESTED("NOT_INTERESTED", "Not Interested"),
    FOLLOW_UP("FOLLOW_UP", "Follow-up"),
    CONVERTED("CONVERTED", "Converted"),
}
