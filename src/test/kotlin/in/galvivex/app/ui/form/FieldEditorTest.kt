/*
 * Checks the field editor for new and existing form fields, against the stub server. Each test
 * signs in, opens FieldEditorScreen either from the type picker, with a type key, or with an
 * existing field id. It then checks the inline errors shown before any save, and finally reads the
 * fields stored on the stub after onSaved has fired. The saved flag, set by onSaved and awaited by
 * waitSaved, is the point at which the stub's field list can be asserted on.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `in`.galvivex.app.data.model.CATEGORY_PRESET_OPTIONS
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.remote.dto.FieldValidationDto
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitFor
import `in`.galvivex.app.ui.leads.waitForText
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class FieldEditorTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /**
     * Signs in, then returns the id of the form that getForm yields, which is the form the tests
     * add fields to. The cast fails the test unless the call succeeded.
     */
    private fun mainFormId(): String {
        stub.signIn()
        return runBlocking { (stub.app.formRepository.getForm() as UiResult.Success).data.form.id }
    }

    /**
     * Reads the fields straight from the stub in their stored order. The !! fails the test if the
     * form is gone.
     */
    private fun fields(formId: String) = stub.stub.form(formId)!!.fields

    /**
     * Set by every editor's onSaved callback. A test class instance runs only one test, so the
     * flag starts false each time.
     */
    private var saved = false

    // onSaved runs on the main looper, which only an idle pass moves on.
    private fun waitSaved() = compose.waitFor("field saved") { compose.waitForIdle(); saved }

    // "Add Field" is also the new field's page title.
    private fun button(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction())

    /**
     * A null fieldId with a type key opens a new field of that type. An id with a null key loads
     * that field for editing.
     */
    private fun showEditor(formId: String, fieldId: String?, typeKey: String?) =
        compose.showScreen(stub) { FieldEditorScreen(formId, fieldId, typeKey, onBack = {}, onSaved = { saved = true }) }

    // J12: Category from the picker starts with its preset label and options; a duplicate option
    // is refused; once removed, the field is saved on the server.
    @Test fun categoryFromThePickerIsSavedWithItsPresetOptions() {
        val formId = mainFormId()
        compose.showScreen(stub) {
            // key lives in the composition. While it is null the picker shows, and picking a type
            // swaps in the editor for a new field of that type.
            var key by remember { mutableStateOf<String?>(null) }
            key?.let { FieldEditorScreen(formId, null, it, onBack = {}, onSaved = { saved = true }) }
                ?: FieldTypePickerScreen(onBack = {}, onPick = { key = it.key })
        }
        compose.onNodeWithText("Category").performClick()
        // The live preview shows the preset question.
        compose.waitForText("What is your category? *")
        // Every preset option appears, so they are loaded into the editor on open.
        CATEGORY_PRESET_OPTIONS.forEach { compose.onNodeWithText(it).assertExists() }

        compose.onNodeWithText("Add option").performClick()
        // The new row is the eighth, after the seven presets. "student" is already among the
        // options, which triggers the inline duplicate error.
        compose.onNodeWithText("Option 8").performTextInput("student")
        compose.onNodeWithText("Listed twice.").assertExists()
        button("Add Field").performClick()
        compose.waitForText("\"student\" is listed twice. Each option must be different.")
        // The main form still has its three fields, so the refused save sent nothing to the
        // server.
        assertEquals(3, fields(formId).size)

        // Index 7 is the remove button of the added eighth row, which leaves the presets
        // untouched.
        compose.onAllNodesWithContentDescription("Remove option")[7].performClick()
        button("Add Field").performClick()
        waitSaved()
        // A new field is appended, so the last one in the stored list is the one just saved.
        val field = fields(formId).last()
        // The Category type is stored as a DROPDOWN. The stored label has no trailing " *", which
        // is shown only in the preview.
        assertEquals(FieldType.DROPDOWN to "What is your category?", field.fieldType to field.label)
        assertEquals(CATEGORY_PRESET_OPTIONS, field.options)
    }

    // A new choice field needs a label, an option, and max selections within the option count.
    @Test fun newChoiceFieldNeedsLabelOptionsAndAFittingLimit() {
        val formId = mainFormId()
        // CHECKBOX is used as the choice type whose options and max selections are tested.
        showEditor(formId, null, "CHECKBOX")
        // An empty save shows the error for each field plus the summary line, all before any
        // request.
        button("Add Field").performClick()
        compose.onNodeWithText("Please enter the question or label.").assertExists()
        compose.onNodeWithText("Add at least one option.").assertExists()
        compose.onNodeWithText("Please fix the problems above.").assertExists()

        compose.onNodeWithText("Question / label").performTextInput("Interests")
        compose.onNodeWithText("Add option").performClick()
        compose.onNodeWithText("Option 1").performTextInput("Music")
        // A limit of 2 with a single option breaks the rule that the limit can't exceed the number
        // of options.
        compose.onNodeWithText("Max selections (optional)").performTextInput("2")
        compose.onNodeWithText("Can't be more than the number of options.").assertExists()
        compose.onNodeWithText("Add option").performClick()
        compose.onNodeWithText("Option 2").performTextInput("Sport")
        // A second option makes the limit of 2 fit, and the summary error disappears without
        // another save.
        compose.onNodeWithText("Please fix the problems above.").assertDoesNotExist()
        button("Add Field").performClick()
        waitSaved()
        val field = fields(formId).last()
        assertEquals(listOf("Music", "Sport") to 2, field.options to field.validation?.maxSelections)
    }

    // An existing field loads with its range; a crossed range and an empty label are refused, then
    // the fixed field is updated in place.
    @Test fun existingFieldLoadsAndIsUpdatedWithinItsRange() {
        val formId = mainFormId()
        val id = runBlocking {
            // The field is made through the repository with a range of 1 to 10, so the editor has
            // a stored range to load.
            val created = stub.app.formRepository.createField(formId, FieldType.NUMBER, "Guests", validation = FieldValidationDto(1.0, 10.0))
            (created as UiResult.Success).data.field.id
        }
        showEditor(formId, id, null)
        // "Save Changes" instead of "Add Field" shows that the editor loaded the existing field.
        compose.waitForText("Save Changes")
        // Checks that the stored minimum of 1 was loaded, then replaces it with 20, which is above
        // the maximum of 10.
        compose.onNodeWithText("Minimum").run { assert(hasText("1")); performTextClearance(); performTextInput("20") }
        compose.onNodeWithText("The minimum can't be more than the maximum.").assertExists()
        compose.onNodeWithText("Question / label").performTextClearance()
        button("Save Changes").performClick()
        compose.onNodeWithText("Please enter the question or label.").assertExists()

        compose.onNodeWithText("Question / label").performTextInput("Party size")
        // A minimum of 2 is within the maximum of 10, so the range is valid again.
        compose.onNodeWithText("Minimum").run { performTextClearance(); performTextInput("2") }
        button("Save Changes").performClick()
        waitSaved()
        // single fails if the id matches no field or several, so this also proves the field was
        // updated in place rather than copied.
        val field = fields(formId).single { it.id == id }
        assertEquals("Party size" to FieldValidationDto(2.0, 10.0), field.label to field.validation)
    }
}
