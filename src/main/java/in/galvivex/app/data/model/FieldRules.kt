package `in`.galvivex.app.data.model

import `in`.galvivex.app.data.remote.dto.FieldValidationDto

import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * The rules that decide *which* options a field carries and *how* a filled value
 * is checked.
 *
 * Three building blocks:
 * - [optionsOf]     — yes/no is built-in; an empty gender field borrows the
 *                     default pool; blanks are stripped.
 * - [rangeOf]       — the numeric bounds an age or number field is checked against.
 * - [validate]      — one multi-type validator for a filled value.
 */
object FieldRules {

    /** The options a gender field falls back on when it has none of its own. */
    val DEFAULT_GENDER_OPTIONS: List<String> =
        listOf("Male", "Female", "Other", "Prefer not to say")

    /** The fixed answer set a yes / no field carries. */
    val YES_NO_OPTIONS: List<String> = listOf("Yes", "No")

    /** Default bounds an age field falls back on when validation doesn't set its own. */
    const val AGE_MIN = 1.0
    const val AGE_MAX = 120.0

    /** The earliest date of birth accepted. */
    private const val OLDEST_DATE = "1900-01-01"

    /** The cap on choice options per field. */
    const val OPTIONS_HARD_CAP = 200

    /** Fields a visitor picks exactly one answer for. */
    private val SINGLE_CHOICE = setOf(FieldType.DROPDOWN, FieldType.RADIO, FieldType.GENDER)

    /** Fields a visitor may answer with several choices at once. */
    private val MULTI_CHOICE = setOf(FieldType.CHECKBOX, FieldType.MULTI_SELECT)

    /** Field types that must have at least one option. */
    val NEEDS_OPTIONS: Set<FieldType> =
        setOf(FieldType.DROPDOWN, FieldType.RADIO, FieldType.CHECKBOX, FieldType.MULTI_SELECT)

    /** Field types that carry a numeric min / max. */
    val RANGE_TYPES: Set<FieldType> = setOf(FieldType.AGE, FieldType.NUMBER)

    /** A numeric min / max bound; either end may be open. */
    data class Range(val min: Double?, val max: Double?)

    // ─── Options ───────────────────────────────────────────────────────────

    /** Whether the options editor applies to this field type. */
    fun supportsOptions(type: FieldType): Boolean =
        type in NEEDS_OPTIONS || type == FieldType.GENDER

    /** The upper bound a multi-choice field's visitor must respect, if any. */
    fun maxSelectionsOf(type: FieldType, validation: FieldValidationDto?): Int? =
        if (type in MULTI_CHOICE) validation?.maxSelections?.takeIf { it >= 1 } else null

    /**
     * The options a field actually carries. Yes / no always carries its own
     * fixed answer set; a gender field without options falls back to
     * [DEFAULT_GENDER_OPTIONS]. Every other type keeps exactly the options it
     * has, minus blank entries.
     */
    fun optionsOf(type: FieldType, options: List<String>?): List<String> {
        // Returns before filtering, so any options stored on a yes / no field are ignored.
        if (type == FieldType.YES_NO) return YES_NO_OPTIONS
        val kept = options.orEmpty().filter { it.isNotBlank() }
        return when {
            type != FieldType.GENDER -> kept
            // An all-blank list such as [" ", ""] also counts as empty and gets the four defaults.
            kept.isEmpty() -> DEFAULT_GENDER_OPTIONS
            else -> kept
        }
    }

    // ─── Ranges ────────────────────────────────────────────────────────────

    /**
     * The numeric range a field's validation bounds set; an age field falls back
     * on [AGE_MIN] and [AGE_MAX].
     */
    fun rangeOf(type: FieldType, validation: FieldValidationDto?): Range = if (type == FieldType.AGE) {
        // Each end falls back on its own: min 18 with no max gives Range(18.0, 120.0).
        Range(validation?.min ?: AGE_MIN, validation?.max ?: AGE_MAX)
    } else {
        Range(validation?.min, validation?.max)
    }

    // ─── Validation ────────────────────────────────────────────────────────

    /** The "required but empty" message for a type. */
    fun requiredMessage(type: FieldType, label: String): String = when (type) {
        FieldType.NAME -> "Please enter your name."
        FieldType.FIRST_NAME -> "Please enter your first name."
        FieldType.LAST_NAME -> "Please enter your last name."
        FieldType.MOBILE -> "Please enter your mobile number."
        FieldType.WHATSAPP -> "Please enter your WhatsApp number."
        FieldType.EMAIL -> "Please enter your email address."
        FieldType.AGE -> "Please enter your age."
        FieldType.GENDER -> "Please select your gender."
        FieldType.DATE_OF_BIRTH -> "Please select your date of birth."
        FieldType.ADDRESS -> "Please enter your address."
        FieldType.CITY -> "Please enter your city."
        FieldType.STATE -> "Please enter your state."
        FieldType.COUNTRY -> "Please enter your country."
        FieldType.PINCODE -> "Please enter your pincode."
        FieldType.DATE -> "Please select a date."
        FieldType.TIME -> "Please select a time."
        FieldType.DATE_TIME -> "Please select a date and time."
        FieldType.YES_NO, FieldType.RADIO, FieldType.DROPDOWN ->
            "Please choose an answer for ${quoted(label)}."
        FieldType.CHECKBOX, FieldType.MULTI_SELECT ->
            "Please select at least one option for ${quoted(label)}."
        FieldType.RATING -> "Please choose a rating."
        FieldType.CONSENT -> "Please tick this box to continue."
        else -> "Please fill in ${quoted(label)}."
    }

    private fun quoted(label: String) = "\"${label.trim()}\""

    /**
     * Any other value, including Boolean false, counts as filled and goes on to the type checks
     * below.
     */
    private fun isEmpty(value: Any?): Boolean = when (value) {
        null -> true
        is String -> value.isBlank()
        is List<*> -> value.isEmpty()
        else -> false
    }

    private fun isValidDate(v: String): Boolean {
        // The pattern keeps out signed or extended years that LocalDate.parse would accept. The
        // parse then rejects impossible dates such as month 13.
        if (!v.matches(Regex("^\\d{4}-\\d{2}-\\d{2}$"))) return false
        return try {
            LocalDate.parse(v)
            true
        } catch (e: DateTimeParseException) {
            false
        }
    }

    /**
     * 24-hour HH:mm with two digits each, 00:00 through 23:59. Seconds don't match.
     */
    private fun isValidTime(v: String): Boolean =
        v.matches(Regex("^([01]\\d|2[0-3]):[0-5]\\d$"))

    /**
     * Whole bounds print without ".0": 18.0 gives "18" and 2.5 stays "2.5".
     */
    private fun num(n: Double): String =
        if (n % 1.0 == 0.0) n.toLong().toString() else n.toString()

    /**
     * Checks one filled value against a field's type, options, and validation.
     * Returns a human, actionable message, or `null` when the value is valid.
     *
     * [value] is a String, Boolean or List of answers. [today] sets what counts
     * as the future for a date of birth.
     */
    fun validate(
        type: FieldType,
        label: String,
        required: Boolean,
        options: List<String>?,
        validation: FieldValidationDto?,
        value: Any?,
        today: LocalDate = LocalDate.now(),
    ): String? {
        val opts = optionsOf(type, options)
        if (isEmpty(value)) {
            // A required choice field with no options can't be answered,
            // so its emptiness isn't reported.
            return if (required && (!supportsOptions(type) || opts.isNotEmpty())) {
                requiredMessage(type, label)
            } else {
                null
            }
        }

        // Multi-choice (checkbox / multi_select): possibly several answers, each on the list.
        if (type in MULTI_CHOICE) {
            // A single non-list answer is checked as a one-item list.
            val answers = when (value) {
                is List<*> -> value.map { it.toString() }
                else -> listOf(value.toString())
            }
            // With no options to compare against, any answer is accepted.
            if (opts.isNotEmpty() && answers.any { it !in opts }) {
                return "Please choose from the listed options."
            }
            val cap = maxSelectionsOf(type, validation)
            // Repeated answers count once: ["A", "A", "B"] is 2 distinct and passes a cap of 2.
            if (cap != null && answers.toSet().size > cap) {
                return "Please choose at most $cap option${if (cap == 1) "" else "s"}."
            }
            return null
        }

        if (value is List<*>) return "Please give a single answer for ${quoted(label)}."
        val v = value.toString().trim()

        return when (type) {
            FieldType.EMAIL ->
                if (!v.matches(Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]{2,}$")))
                    "Please enter a valid email address." else null

            FieldType.MOBILE, FieldType.WHATSAPP -> {
                // Spaces, parentheses and hyphens are dropped before counting. "+91 (98765) 43210"
                // becomes "+919876543210", 12 digits.
                val digits = v.replace(Regex("[\\s()-]"), "")
                if (!digits.matches(Regex("^\\+?\\d{10,15}$")))
                    "Please enter a valid mobile number (10 to 15 digits)." else null
            }

            FieldType.AGE -> {
                val range = rangeOf(type, validation)
                // rangeOf never leaves an age bound null, so these fallbacks only make the values
                // non-null.
                val min = range.min ?: AGE_MIN
                val max = range.max ?: AGE_MAX
                when {
                    // Only 1 to 3 plain digits pass, with no sign or decimals. A max above 999 can
                    // never be reached.
                    !v.matches(Regex("^\\d{1,3}$")) -> "Please enter your age in whole years, for example 25."
                    v.toDouble() < min || v.toDouble() > max ->
                        "Please enter an age between ${num(min)} and ${num(max)}."
                    else -> null
                }
            }

            FieldType.DATE_OF_BIRTH -> when {
                !isValidDate(v) -> "Please enter a valid date of birth."
                // Plain string comparison matches date order because both sides are yyyy-MM-dd
                // with four-digit years. Today plus one day still passes.
                v > today.plusDays(1).toString() -> "Date of birth can't be in the future."
                v < OLDEST_DATE -> "Please enter a valid date of birth."
                else -> null
            }

            FieldType.YES_NO ->
                if (v !in YES_NO_OPTIONS) "Please choose Yes or No." else null

            FieldType.NUMBER -> {
                // "-3.5" passes. ".5", "+3" and exponent forms like "1e3" do not.
                if (!v.matches(Regex("^-?\\d+(\\.\\d+)?$"))) return "Please enter a number."
                val n = v.toDouble()
                val (min, max) = rangeOf(type, validation)
                when {
                    // With both bounds set, one message names the whole range instead of just the
                    // side that was crossed.
                    min != null && max != null && (n < min || n > max) ->
                        "Please enter a number between ${num(min)} and ${num(max)}."
                    min != null && n < min -> "Please enter ${num(min)} or more."
                    max != null && n > max -> "Please enter ${num(max)} or less."
                    else -> null
                }
            }

            // 3 to 10 characters, starting with a letter or digit, then letters, digits, spaces or
            // hyphens.
            FieldType.PINCODE ->
                if (!v.matches(Regex("^[A-Za-z0-9][A-Za-z0-9 -]{2,9}$")))
                    "Please enter a valid pincode." else null

            FieldType.DATE ->
                if (!isValidDate(v)) "Please enter a valid date." else null

            FieldType.TIME ->
                if (!isValidTime(v)) "Please enter a valid time." else null

            FieldType.DATE_TIME -> {
                // Expects date "T" time. take(5) lets a seconds suffix through, and anything after
                // a second "T" is ignored.
                val parts = v.split("T")
                val datePart = parts.getOrNull(0).orEmpty()
                val timePart = parts.getOrNull(1).orEmpty()
                val ok = datePart.isNotEmpty() && timePart.isNotEmpty() &&
                    isValidDate(datePart) && isValidTime(timePart.take(5))
                if (!ok) "Please enter a valid date and time." else null
            }

            FieldType.RATING ->
                if (!v.matches(Regex("^[1-5]$"))) "Please choose a rating from 1 to 5." else null

            // A Boolean true and the string "true" both become "true". Any other value fails.
            FieldType.CONSENT ->
                if (v != "true") "Please tick this box to continue." else null

            FieldType.URL -> {
                // The scheme is optional, but the host needs at least one dot. "example.com"
                // passes and "localhost" fails.
                val urlPattern = Regex("^(https?://)?[^\\s/.]+(\\.[^\\s/.]+)+(/\\S*)?$", RegexOption.IGNORE_CASE)
                if (!v.matches(urlPattern)) "Please enter a valid link, like https://example.com" else null
            }

            else -> when {
                // Choice fields (dropdown / radio / gender) answer with exactly one
                // of their options.
                type in SINGLE_CHOICE && opts.isNotEmpty() && v !in opts ->
                    "Please choose from the listed options."

                else -> null
            }
        }
    }

    // ─── Options editor ────────────────────────────────────────────────────

    /**
     * Why an options list can't be saved, or `null` when it's fine.
     * Runs on the trimmed list.
     */
    fun optionsProblem(type: FieldType, options: List<String>?): String? {
        val cleaned = options.orEmpty().map { it.trim() }
        // Blank entries are rejected here, whereas optionsOf silently drops them.
        if (cleaned.any { it.isEmpty() }) return "Options can't be empty."
        if (cleaned.any { it.any { c -> c == '<' || c == '>' } }) {
            return "Options can't contain < or >."
        }
        val seen = LinkedHashSet<String>()
        for (option in cleaned) {
            // Duplicates are matched ignoring case, so "Yes" and "yes" clash. The message quotes
            // the later entry.
            if (!seen.add(option.lowercase())) {
                return "\"$option\" is listed twice. Each option must be different."
            }
        }
        // GENDER is not in NEEDS_OPTIONS, so an empty gender list is allowed and falls back on the
        // default pool.
        if (type in NEEDS_OPTIONS && cleaned.isEmpty()) return "Add at least one option."
        return null
    }
}
