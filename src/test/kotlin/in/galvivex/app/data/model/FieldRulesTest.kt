/*
 * Checks FieldRules' answer validation, its option, range and selection helpers, and the form-link
 * helpers as plain JVM tests. check() fixes the label to "Q" and today to 1 June 2024, so quoted
 * messages and date-of-birth limits are the same on every run. validate returns null for an
 * accepted answer and a message otherwise. An answer is a string, a list or a boolean, depending
 * on the field type.
 */
package `in`.galvivex.app.data.model

import `in`.galvivex.app.data.model.FieldType.*
import `in`.galvivex.app.data.remote.dto.FieldValidationDto
import `in`.galvivex.app.util.slugProblem
import `in`.galvivex.app.util.slugify
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FieldRulesTest {
    private val abc = listOf("A", "B", "C")

    private fun check(type: FieldType, value: Any?, options: List<String>? = null, validation: FieldValidationDto? = null, required: Boolean = true) =
        FieldRules.validate(type, "Q", required, options, validation, value, today = LocalDate.of(2024, 6, 1))

    @Test fun formatsOfTypedAnswers() {
        assertNull(check(EMAIL, "a@b.co"))
        assertEquals("Please enter a valid email address.", check(EMAIL, "a@b"))
        // Only digits count: "+91 (98765) 43210" has 12, within 10 to 15, while "98765" has 5;
        // WHATSAPP gets the mobile message.
        assertNull(check(MOBILE, "+91 (98765) 43210"))
        assertEquals("Please enter a valid mobile number (10 to 15 digits).", check(WHATSAPP, "98765"))
        // A domain with a path passes without a scheme, but "localhost" does not.
        assertNull(check(URL, "example.com/me"))
        assertEquals("Please enter a valid link, like https://example.com", check(URL, "localhost"))
        assertNull(check(PINCODE, "SW1A 1AA"))
        assertEquals("Please enter a valid pincode.", check(PINCODE, "-12"))
        assertNull(check(TIME, "23:59"))
        // 24:00 and 30 February both fail, so hours stop at 23 and dates must exist.
        assertEquals("Please enter a valid time.", check(TIME, "24:00"))
        assertEquals("Please enter a valid date.", check(DATE, "2024-02-30"))
        assertNull(check(DATE_TIME, "2024-05-01T10:30:00"))
        assertEquals("Please choose a rating from 1 to 5.", check(RATING, "6"))
        assertNull(check(CONSENT, true))
        assertEquals("Please tick this box to continue.", check(CONSENT, false))
    }

    @Test fun numbersAgesAndBirthDates() {
        // Only min is given, yet the message says 120: AGE supplies its own upper bound, as
        // rangeOf below confirms.
        assertEquals("Please enter an age between 18 and 120.", check(AGE, "17", validation = FieldValidationDto(min = 18.0)))
        assertEquals("Please enter your age in whole years, for example 25.", check(AGE, "25.5"))
        // Whole bounds print without a decimal, 1 rather than 1.0, and one-sided limits get their
        // own wording.
        assertEquals("Please enter a number between 1 and 2.5.", check(NUMBER, "3", validation = FieldValidationDto(1.0, 2.5)))
        assertEquals("Please enter 0 or more.", check(NUMBER, "-1", validation = FieldValidationDto(min = 0.0)))
        assertEquals("Please enter 10 or less.", check(NUMBER, "10.5", validation = FieldValidationDto(max = 10.0)))
        // Exponent notation is not accepted as a number.
        assertEquals("Please enter a number.", check(NUMBER, "1e3"))
        assertNull(check(DATE_OF_BIRTH, "2024-06-02"))
        // With today as 1 June 2024, 3 June is rejected as a future date, and 1899-12-31 gets the
        // invalid-date message.
        assertEquals("Date of birth can't be in the future.", check(DATE_OF_BIRTH, "2024-06-03"))
        assertEquals("Please enter a valid date of birth.", check(DATE_OF_BIRTH, "1899-12-31"))
    }

    @Test fun choicesAndRequiredAnswers() {
        val two = FieldValidationDto(maxSelections = 2)
        assertEquals("Please choose at most 2 options.", check(CHECKBOX, abc, abc, two))
        // Duplicates collapse: A, A, B counts as two choices, within the maximum of 2.
        assertNull(check(MULTI_SELECT, listOf("A", "A", "B"), abc, two))
        assertEquals("Please choose from the listed options.", check(CHECKBOX, listOf("D"), abc))
        assertEquals("Please choose from the listed options.", check(RADIO, "D", abc))
        // A list given to a single-choice field is refused.
        assertEquals("Please give a single answer for \"Q\".", check(DROPDOWN, listOf("A"), abc))
        assertEquals("Please choose Yes or No.", check(YES_NO, "Maybe"))
        assertNull(check(GENDER, "Prefer not to say"))
        assertEquals("Please select your gender.", check(GENDER, " "))
        assertEquals("Please select at least one option for \"Q\".", check(CHECKBOX, emptyList<String>(), abc))
        // A required dropdown with no options accepts a null answer.
        assertNull(check(DROPDOWN, null, emptyList()))
        assertNull(check(SHORT_TEXT, "", required = false))
        assertEquals("Please fill in \"Q\".", check(LONG_TEXT, "  "))
    }

    @Test fun optionsAndRanges() {
        // YES_NO ignores the given list; GENDER falls back to its defaults when every given option
        // is blank; DROPDOWN just drops the blank entries.
        assertEquals(FieldRules.YES_NO_OPTIONS, FieldRules.optionsOf(YES_NO, listOf("Maybe")))
        assertEquals(FieldRules.DEFAULT_GENDER_OPTIONS, FieldRules.optionsOf(GENDER, listOf(" ", "")))
        assertEquals(listOf("A"), FieldRules.optionsOf(DROPDOWN, listOf("A", " ")))
        assertEquals("Options can't be empty.", FieldRules.optionsProblem(RADIO, listOf("A", " ")))
        assertEquals("Options can't contain < or >.", FieldRules.optionsProblem(RADIO, listOf("<b>")))
        // Duplicates are found after trimming and ignoring case, and the message quotes the
        // lowercased form.
        assertEquals("\"yes\" is listed twice. Each option must be different.", FieldRules.optionsProblem(RADIO, listOf("Yes", " yes")))
        assertEquals("Add at least one option.", FieldRules.optionsProblem(CHECKBOX, null))
        assertNull(FieldRules.optionsProblem(GENDER, emptyList()))
        assertEquals(FieldRules.Range(18.0, 120.0), FieldRules.rangeOf(AGE, FieldValidationDto(min = 18.0)))
        // NUMBER gets no default lower bound.
        assertEquals(FieldRules.Range(null, 5.0), FieldRules.rangeOf(NUMBER, FieldValidationDto(max = 5.0)))
        // RADIO ignores a selection limit, and a limit of 0 gives none.
        assertNull(FieldRules.maxSelectionsOf(RADIO, FieldValidationDto(maxSelections = 2)))
        assertNull(FieldRules.maxSelectionsOf(CHECKBOX, FieldValidationDto(maxSelections = 0)))
    }

    @Test fun formLinks() {
        assertEquals("my-form-2", "  My Form!! 2 ".slugify())
        // Text with no letters or digits slugifies to an empty string, which slugProblem reports
        // as blank.
        assertEquals("", "!!!".slugify())
        assertEquals("Enter a link for your form", slugProblem(""))
        assertEquals("The link must be at least 3 characters", slugProblem("ab"))
        assertNull(slugProblem("abc"))
        // The limits are inclusive: 3 and 60 characters pass, while 2 and 61 fail.
        assertNull(slugProblem("a".repeat(60)))
        assertEquals("The link can be at most 60 characters", slugProblem("a".repeat(61)))
    }
}
