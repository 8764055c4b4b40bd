/*
 * Runs the lead list and lead detail screens under Robolectric against the StubRule backend. Each
 * test seeds leads with seedLeads or addVisitorLead, shows a screen through showScreen, and works
 * it by text, content description or semantics such as isSelectable. It then checks both what is
 * on screen and the lead as stored on the stub. Detail actions reload the lead, so each step waits
 * for the reloaded screen before the next one.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `in`.galvivex.app.data.model.FormStatus
import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class LeadsScreensTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /**
     * isSelectable picks the filter or status chip over any row or badge that shows the same
     * label.
     */
    private fun chip(label: String) = compose.onNode(hasText(label) and isSelectable())
    /**
     * Returns a Boolean rather than asserting, so it can be used inside waitFor conditions.
     */
    private fun hasIcon(description: String) = compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    // J6: a search and a chip narrow the list; a search with no match offers to clear both.
    @Test fun searchAndChipNarrowTheList() {
        // Only Asha Rao is Interested; the other two keep their seeded status.
        val ids = stub.seedLeads("Asha Rao", "Ravi Kumar", "Meena Iyer", statuses = mapOf("Asha Rao" to LeadStatus.INTERESTED))
        var opened: String? = null
        compose.showScreen(stub) { LeadsScreen(onLeadClick = { opened = it }) }
        compose.waitForText("3 leads")

        // The search box is the only editable node on the list screen.
        compose.onNode(hasSetTextAction()).performTextInput("ravi")
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS) // the search waits for a pause in typing
        compose.waitFor("only Ravi listed") {
            compose.onAllNodesWithText("Ravi Kumar").fetchSemanticsNodes().isNotEmpty() &&
                compose.onAllNodesWithText("Asha Rao").fetchSemanticsNodes().isEmpty()
        }
        // Ravi Kumar is not Interested, so search and chip together match nothing.
        chip("Interested").performClick()
        compose.waitForText("No matching leads")
        // Clearing drops both the search text and the chip, and all three leads return.
        compose.onNodeWithText("Clear Search & Filters").performClick()
        compose.waitForText("3 leads")

        // The chip alone leaves Asha Rao, and the header names the filter.
        chip("Interested").performClick()
        compose.waitForText("1 lead · Interested")
        compose.onNodeWithText("Asha Rao").performClick()
        // onLeadClick is handed the lead's id, here the id seedLeads returned for that name.
        assertEquals(ids["Asha Rao"], opened)
    }

    // J7: every change made on the detail screen lands on the server; a deleted lead goes back.
    @Test fun leadDetailChangesReachTheServer() {
        val id = stub.seedLeads("Asha Rao").getValue("Asha Rao")
        // Reads the lead from the stub afresh on each call, and gives null once it is deleted.
        val lead = { stub.stub.lead(id) }
        var wentBack = false
        compose.showScreen(stub) { LeadDetailScreen(id, onBackClick = { wentBack = true }) }
        // "Save Status" showing is taken as the sign that the lead has loaded.
        compose.waitForText("Save Status")

        chip("Converted").performClick()
        compose.onNodeWithText("Save Status").performClick()
        // Each save reloads the lead; the next step waits for the reloaded screen.
        compose.waitFor("status saved") {
            lead()?.status == LeadStatus.CONVERTED && compose.onAllNodesWithText("Converted").fetchSemanticsNodes().size == 2 // chip and badge
        }
        compose.onNodeWithText("New note").performTextInput("Call on Monday")
        compose.onNodeWithText("Add Note").performClick()
        // The edit icon appears only after the reload that brings the new note.
        compose.waitFor("note added") { hasIcon("Edit note") }
        compose.onNodeWithContentDescription("Edit note").performClick()
        // After the icon is clicked, "Edit note" finds the edit field by its label text, not the
        // icon's content description.
        compose.onNodeWithText("Edit note").run { performTextClearance(); performTextInput("Call on Tuesday") }
        compose.onNodeWithText("Save").performClick()
        compose.waitFor("note edited") { lead()?.notes?.map { it.note } == listOf("Call on Tuesday") && hasIcon("Delete note") }
        compose.onNodeWithContentDescription("Delete note").performClick()
        compose.waitFor("note deleted") { lead()?.notes?.isEmpty() == true && !hasIcon("Delete note") }

        // Waits for the reloaded screen after the delete before the contact editor is opened.
        compose.waitForText("Edit Contact")
        compose.onNodeWithText("Edit Contact").performClick()
        compose.onNodeWithText("Nickname").performTextInput("Ash")
        compose.onNodeWithText("Alternate phone").performTextInput("9876512345")
        // Add only puts the phone in the editor's pending list, shown with a remove icon; Save
        // Contact is what sends it.
        compose.onNodeWithText("Add").performClick()
        compose.onNodeWithContentDescription("Remove 9876512345").assertExists()
        compose.onNodeWithText("Save Contact").performClick()
        compose.waitFor("contact saved") { lead()?.nickname == "Ash" && lead()?.alternatePhones == listOf("9876512345") }

        compose.waitForText("Edit Contact")
        compose.onNodeWithText("Delete Lead").performClick()
        // The first click opens a confirmation; "Delete" confirms it.
        compose.onNodeWithText("Delete").performClick()
        compose.waitFor("back after delete") { wentBack }
        assertNull(lead())
    }

    // J7: on a phone-sized screen a refused note's message is scrolled into view.
    @Config(qualifiers = "w360dp-h640dp")
    @Test fun refusedNoteMessageIsBroughtIntoView() {
        val id = stub.seedLeads("Asha Rao").getValue("Asha Rao")
        compose.showScreen(stub) { LeadDetailScreen(id, onBackClick = {}) }
        compose.waitForText("Save Status")
        // Scrolls the note input into view before typing into it.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Add Note"))
        compose.onNodeWithText("New note").performTextInput("x".repeat(2001))
        compose.onNodeWithText("Add Note").performClick()
        val message = "A note can be at most 2000 characters."
        // assertIsDisplayed throws while the message is off screen, and runCatching turns that
        // into false so polling goes on until the screen brings it into view.
        compose.waitFor("message in view") { runCatching { compose.onNodeWithText(message).assertIsDisplayed() }.isSuccess }
    }

    // J10: a form's leads list holds only that form's leads, under the form's name.
    @Test fun formLeadsShowOnlyThatForm() {
        val user = stub.signIn()
        val formId = runBlocking {
            val forms = stub.app.formRepository
            val main = (forms.getForm() as UiResult.Success).data.form
            // A second form, "Open House", is published so visitors can fill it by its slug.
            val form = (forms.createForm("Open House", "open-house", main.id) as UiResult.Success).data.form
            forms.updateForm(form.id, status = FormStatus.PUBLISHED)
            form.id
        }
        // A null slug files the visitor's lead on the main form.
        val visit = { name: String, slug: String? -> stub.stub.addVisitorLead(user.username, mapOf("Full Name" to name, "Mobile Number" to "9123499999"), slug) }
        visit("Asha Rao", null)
        visit("Ravi Kumar", "open-house")
        var wentBack = false
        compose.showScreen(stub) { LeadsScreen(onLeadClick = {}, formId = formId, onBack = { wentBack = true }) }

        // The list's title shows the form's name, not the general leads header.
        compose.waitForText("Open House")
        compose.onNodeWithText("Ravi Kumar").assertExists()
        compose.onNodeWithText("Asha Rao").assertDoesNotExist()
        compose.onNodeWithContentDescription("Back").performClick()
        assertEquals(true, wentBack)
    }
}
