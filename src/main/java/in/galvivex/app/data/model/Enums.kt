package `in`.galvivex.app.data.model

/** User-friendly labels for the fixed lead categories. */
fun LeadCategory.displayLabel(): String = when (this) {
    // The when has no else branch, so a new LeadCategory value won't compile until it gets a label
    // here.
    LeadCategory.NETWORK_MARKETING -> "Network Marketing"
    LeadCategory.AFFILIATE_MARKETING -> "Affiliate Marketing"
    LeadCategory.FREELANCING -> "Freelancing"
    LeadCategory.REAL_ESTATE -> "Real Estate"
    LeadCategory.INSURANCE -> "Insurance"
    LeadCategory.EDUCATION -> "Education"
    LeadCategory.ECOMMERCE -> "E-commerce"
    LeadCategory.OTHER -> "Other"
}

/** Whether this field type stores a list of options (dropdown / radio / checkbox / multi-select / gender). */
fun FieldType.supportsOptions(): Boolean = this in setOf(
    FieldType.DROPDOWN, FieldType.RADIO, FieldType.CHECKBOX, FieldType.MULTI_SELECT, FieldType.GENDER,
)

/** User-friendly labels for lead pipeline statuses. */
fun LeadStatus.displayLabel(): String = when (this) {
    // The when has no else branch, so a new LeadStatus value won't compile until it gets a label
    // here.
    LeadStatus.NEW -> "New"
    LeadStatus.INTERESTED -> "Interested"
    LeadStatus.NOT_INTERESTED -> "Not Interested"
    LeadStatus.FOLLOW_UP -> "Follow-up"
    LeadStatus.CONTACTED -> "Contacted"
    LeadStatus.CONVERTED -> "Converted"
}
