/*
 * Checks the form editor screen, from saving details and design through to publishing, and the
 * per-field actions, against the stub server. It uses an Android compose rule around
 * ComponentActivity so that a test can move the activity through its lifecycle and make the editor
 * show a field added behind its back. Local refusals are asserted right away, and server changes
 * are awaited by polling the stub's copy of the form.
 */
package `in`.galvivex.app.ui.form

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.model.FormStatus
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
class FormEditorTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private fun button(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction())

    /**
     * performTextInput appends, so the field is cleared before the new text is typed.
     */
    private fun typeInto(label: String, text: String) =
        compose.onNodeWithText(label).run { performTextClearance(); performTextInput(text) }

    /**
     * The labels are in the server's stored order, which is the order the reorder and delete
     * checks compare against.
     */
    private fun labels(formId: String) = stub.stub.form(formId)!!.fields.map { it.label }

    // J11: details and design are saved; publishing is refused with no field, then allowed once
    // the field editor has added one and the editor is back on screen; then paused.
    @Test fun savesDetailsAndDesignAndPublishesOnceItHasAField() {
        stub.signIn()
        // The new form has no fields, so publishing has to be refused at first.
        val id = runBlocking { (stub.app.formRepository.createForm("Workshop", null, null) as UiResult.Success).data.form.id }
        compose.showScreen(stub) { FormEditScreen(id, {}, {}, {}, {}) }
        compose.waitForText("Draft")
        // The refusal is asserted with no wait, so it is shown locally without a server call.
        button("Publish Form").performClick()
        compose.onNodeWithText("Add at least one field before publishing your form.").assertExists()

        // A name of one space counts as empty.
        typeInto("Form name", " ")
        button("Save Details").performClick()
        compose.onNodeWithText("Form name and button text can't be empty.").assertExists()
        typeInto("Form name", "Pottery Workshop")
        typeInto("Button text", "Book a seat")
        // No wait follows this save. The poll below only passes once both the details and the
        // design choices have reached the stub.
        button("Save Details").performClick()
        compose.onNodeWithContentDescription("Emerald").performClick()
        compose.onNodeWithText("Pill").performClick()
        compose.waitFor("details and design saved") {
            stub.stub.form(id)!!.run { name == "Pottery Workshop" && design?.buttonStyle == "pill" }
        }
        // Picking the Emerald swatch stored "#047857" as the accent colour.
        stub.stub.form(id)!!.run { assertEquals("Book a seat" to "#047857", buttonText to design?.accentColor) }

        // The field is added through the repository, outside the editor, so the screen only learns
        // of it on a reload.
        runBlocking { stub.app.formRepository.createField(id, FieldType.CITY, "Your city") }
        // Dropping to STARTED and back to RESUMED pauses and resumes the activity. The field only
        // appears after that, which shows the editor reloads on resume.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForText("1. Your city")
        button("Publish Form").performClick()
        // The publish button turns into "Pause Form" once the form is published.
        compose.waitForText("Pause Form")
        assertEquals(FormStatus.PUBLISHED, stub.stub.form(id)!!.status)
        button("Pause Form").performClick()
        compose.waitFor("paused") { stub.stub.form(id)!!.status == FormStatus.PAUSED }
    }

    // J11: move, duplicate, mark required, delete (confirmed) and edit act on the right field; the
    // first can't move up nor the last down.
    @Test fun fieldActionsReachTheServer() {
        stub.signIn()
        // The main form starts with Full Name, Mobile Number and Email, in that order.
        val id = runBlocking { (stub.app.formRepository.getForm() as UiResult.Success).data.form.id }
        var edited: String? = null
        // The fourth callback receives the id of the field whose Edit button was tapped.
        compose.showScreen(stub) { FormEditScreen(id, {}, {}, { edited = it }, {}) }
        compose.waitForText("1. Full Name")
        compose.onAllNodesWithContentDescription("Move up")[0].assertIsNotEnabled()
        compose.onAllNodesWithContentDescription("Move down").onLast().assertIsNotEnabled()

        // Moving the first field down swaps it with the second.
        compose.onAllNodesWithContentDescription("Move down")[0].performClick()
        compose.waitFor("reordered") { labels(id) == listOf("Mobile Number", "Full Name", "Email") }
        // Index 2 is Email after the swap. The copy is added as the fourth field.
        compose.onAllNodesWithContentDescription("Duplicate")[2].performClick()
        compose.waitForText("4. Email (copy)")
        // Index 3 is taken to be the copy's required switch, assuming one toggle per field row in
        // list order.
        compose.onAllNodes(isToggleable())[3].performClick()
        compose.waitFor("copy required") { stub.stub.form(id)!!.fields[3].required }

        // Index 0 is now Mobile Number. The delete happens only after the dialog's "Delete field"
        // confirms it.
        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        button("Delete field").performClick()
        compose.waitFor("deleted") { labels(id) == listOf("Full Name", "Email", "Email (copy)") }
        // Numbering follows position, so the copy becomes 3 after the delete.
        compose.waitForText("3. Email (copy)")
        // Index 1 is Email, so edited must receive the id of the second stored field.
        compose.onAllNodesWithContentDescription("Edit")[1].performClick()
        assertEquals(stub.stub.form(id)!!.fields[1].id, edited)
    }
}
