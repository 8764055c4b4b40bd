/*
 * Describes the field types a form builder can offer, each with a display label, a category and an
 * optional hint, and looks entries up by type or by key. Both lookups scan the list in order and
 * return the first match. DROPDOWN has two entries: a plain one, and one keyed "CATEGORY" that
 * carries a preset question and options. label() only ever reaches the first of these, so the
 * second is found by key.
 */
package `in`.galvivex.app.data.model

/**
 * Shared preset choices, handed to the CATEGORY catalog entry below as its presetOptions.
 */
val CATEGORY_PRESET_OPTIONS = listOf(
    "Student", "Housewife", "Business Owner", "Employee", "Teacher", "Freelancer", "Other"
)

/**
 * Every FieldType constant has at least one entry, and each key is unique, since only the second
 * DROPDOWN entry overrides the type.name default. Keep the plain DROPDOWN entry above the Category
 * one, or label() changes.
 */
val FieldTypeCatalog = listOf(
    FieldTypeInfo(FieldType.NAME, "Full Name", FieldCategory.PERSONAL),
    FieldTypeInfo(FieldType.FIRST_NAME, "First Name", FieldCategory.PERSONAL),
    FieldTypeInfo(FieldType.LAST_NAME, "Last Name", FieldCategory.PERSONAL),
    FieldTypeInfo(FieldType.MOBILE, "Mobile Number", FieldCategory.PERSONAL),
    FieldTypeInfo(FieldType.WHATSAPP, "WhatsApp Number", FieldCategory.PERSONAL),
    FieldTypeInfo(FieldType.EMAIL, "Email", FieldCategory.PERSONAL),
    FieldTypeInfo(FieldType.AGE, "Age", FieldCategory.PERSONAL, hint = "Numbers only, 1 to 120"),
    FieldTypeInfo(FieldType.GENDER, "Gender", FieldCategory.PERSONAL, hint = "Male, Female, Other, Prefer not to say"),
    FieldTypeInfo(
        FieldType.DATE_OF_BIRTH, "Date of Birth", FieldCategory.PERSONAL,
        hint = "Calendar picker, no future dates"
    ),
    FieldTypeInfo(FieldType.ADDRESS, "Address", FieldCategory.LOCATION),
    FieldTypeInfo(FieldType.CITY, "City", FieldCategory.LOCATION),
    FieldTypeInfo(FieldType.STATE, "State", FieldCategory.LOCATION),
    FieldTypeInfo(FieldType.COUNTRY, "Country", FieldCategory.LOCATION),
    FieldTypeInfo(FieldType.PINCODE, "Pincode", FieldCategory.LOCATION),
    FieldTypeInfo(FieldType.SHORT_TEXT, "Short Text", FieldCategory.TEXT),
    FieldTypeInfo(FieldType.LONG_TEXT, "Long Text", FieldCategory.TEXT),
    FieldTypeInfo(FieldType.NUMBER, "Number", FieldCategory.TEXT),
    FieldTypeInfo(FieldType.URL, "URL / Link", FieldCategory.TEXT),
    FieldTypeInfo(FieldType.DROPDOWN, "Dropdown", FieldCategory.SELECTION, hint = "Pick one from your own list of options"),
    FieldTypeInfo(
        FieldType.DROPDOWN, "Category", FieldCategory.SELECTION,
        hint = "Dropdown with Student, Housewife, Business Owner...",
        presetLabel = "What is your category?",
        presetOptions = CATEGORY_PRESET_OPTIONS,
        key = "CATEGORY"
    ),
    FieldTypeInfo(FieldType.RADIO, "Radio Buttons", FieldCategory.SELECTION, hint = "Pick one, all options visible"),
    FieldTypeInfo(FieldType.CHECKBOX, "Checkboxes", FieldCategory.SELECTION, hint = "Pick one or more"),
    FieldTypeInfo(FieldType.MULTI_SELECT, "Multi Select", FieldCategory.SELECTION),
    FieldTypeInfo(FieldType.YES_NO, "Yes / No", FieldCategory.SELECTION, hint = "Two clear Yes and No boxes"),
    FieldTypeInfo(FieldType.DATE, "Date", FieldCategory.DATE_TIME),
    FieldTypeInfo(FieldType.TIME, "Time", FieldCategory.DATE_TIME),
    FieldTypeInfo(FieldType.DATE_TIME, "Date & Time", FieldCategory.DATE_TIME),
    FieldTypeInfo(FieldType.RATING, "Rating", FieldCategory.OTHER),
    FieldTypeInfo(FieldType.CONSENT, "Consent Checkbox", FieldCategory.OTHER)
)

/**
 * For example, DROPDOWN yields "Dropdown", never "Category", because the plain entry comes first.
 * A type with no entry falls back to its enum constant name.
 */
fun FieldType.label(): String = FieldTypeCatalog.firstOrNull { it.type == this }?.label ?: name

/**
 * The key defaults to the type name, so "DROPDOWN" returns the plain entry, "CATEGORY" returns the
 * preset-carrying one, and an unknown key returns null.
 */
fun fieldTypeEntry(key: String): FieldTypeInfo? = FieldTypeCatalog.firstOrNull { it.key == key }
