/*
 * Checks the form list and the form detail screen, against the stub server. The list shows counts,
 * creates forms (optionally copying another form's fields) and checks link slugs locally against
 * the forms it has loaded. The detail screen shows the public link, changes it, opens the edit,
 * preview and leads callbacks, and deletes. Each test signs in, creates any extra forms through
 * the repository, and confirms results on the stub's stored forms, including refusals that only
 * the server can make.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.components.AppMessageHost
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitForText
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.publicFormDisplay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// No screen-size qualifier: with one, Robolectric never idles once a text field in a dialog is
// used (robolectric/robolectric#8460).
@RunWith(RobolectricTestRunner::class)
class FormListAndDetailTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /**
     * Fails unless exactly one node with this text accepts clicks. That picks the dialog button
     * even when the same text appears elsewhere.
     */
    private fun button(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction())

    // The detail page scrolls; dialog buttons don't.
    private fun pageButton(text: String) = button(text).performScrollTo()

    private fun typeInto(label: String, text: String) =
        compose.onNodeWithText(label).run { performTextClearance(); performTextInput(text) }

    /**
     * With no name this returns the id of the form that getForm yields. With a name it creates a
     * form with no link, so the link comes from the name.
     */
    private fun formId(name: String? = null): String = runBlocking {
        val repo = stub.app.formRepository
        val result = if (name == null) repo.getForm() else repo.createForm(name, null, null)
        (result as UiResult.Success).data.form.id
    }

    // J8: the list shows the counts; a new form copies another's fields and opens in the editor;
    // a link already used or too short is refused.
    @Test fun createsAFormCopiedFromAnotherAndRefusesTakenOrBadLinks() {
        // After sign-in the list holds only the main form, with its three fields and no views or
        // submissions.
        val user = stub.signIn()
        var opened: String? = null
        compose.showScreen(stub) { FormScreen(onView = {}, onEdit = { opened = it }) }
        compose.waitForText("0 views · 0 submissions · 3 fields")
        compose.onNodeWithText("1 of 10 forms").assertExists()

        compose.onNodeWithContentDescription("New form").performClick()
        compose.onNodeWithText("Form name").performTextInput("Summer Offer")
        // The preview link is built from the username and the name, so "Summer Offer" shows as
        // summer-offer.
        compose.onNodeWithText("${user.username}/summer-offer".publicFormDisplay()).assertExists()
        // The form to copy fields from is chosen in a control matched by its DropdownList role.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.DropdownList)).performClick()
        // The name also appears in the list behind the dialog, so only the entry inside the popup
        // is clicked.
        compose.onAllNodesWithText("My Lead Form").filterToOne(hasAnyAncestor(isPopup())).performClick()
        button("Create").performClick()
        // The dialog's title going away shows the create finished and the dialog closed.
        compose.waitForText("New Form", present = false)
        // opened holds the id that onEdit received, which is the id of the new form.
        val created = stub.stub.form(opened!!)!!
        assertEquals("summer-offer" to 3, created.slug to created.fields.size)

        compose.waitForText("2 of 10 forms")
        compose.onNodeWithContentDescription("New form").performClick()
        compose.onNodeWithText("Form name").performTextInput("Winter Offer")
        // "Summer  Offer!" is reduced to summer-offer, which the list already holds, so it is
        // refused before any call.
        compose.onNodeWithText("Link").performTextInput("Summer  Offer!")
        button("Create").performClick()
        compose.onNodeWithText("You already have a form with this link").assertExists()
        // Two characters are under the three-character minimum.
        typeInto("Link", "ab")
        button("Create").performClick()
        compose.onNodeWithText("The link must be at least 3 characters").assertExists()
    }

    // The list only knows the forms it loaded: a link taken since then is refused by the server,
    // and the dialog stays open. A blank link comes from the name.
    @Test fun linkTakenSinceTheListLoadedIsRefusedByTheServer() {
        stub.signIn()
        var opened = false
        compose.showScreen(stub) { FormScreen(onView = {}, onEdit = { opened = true }) }
        compose.waitForText("1 of 10 forms")
        // This form takes the promo link after the list has loaded, so the list does not know
        // about it.
        runBlocking { stub.app.formRepository.createForm("Elsewhere", "promo", null) }
        compose.onNodeWithContentDescription("New form").performClick()
        // The blank link is derived from "Promo" as promo. That passes the local check, so the
        // server's refusal is what surfaces.
        compose.onNodeWithText("Form name").performTextInput("Promo")
        button("Create").performClick()
        compose.waitForText("You already have a form with this link")
        // The name field is still there, so the dialog stayed open.
        compose.onNodeWithText("Form name").assertExists()
        assertFalse(opened)
    }

    // J9: the public link, its change, the buttons to edit, preview and leads, and deleting.
    @Test fun detailChangesTheLinkAndDeletesTheForm() {
        val user = stub.signIn()
        val id = formId("Summer Offer")
        // back is a state holder, so the onBack callback swaps the detail screen for the marker
        // text.
        val back = mutableStateOf(false)
        val went = mutableListOf<String>()
        compose.showScreen(stub) {
            if (back.value) Text("went back")
            else FormDetailScreen(id, { back.value = true }, { went += "edit" }, { went += "preview" }, { went += "leads" })
        }
        compose.waitForText("${user.username}/summer-offer".publicFormDisplay())
        listOf("Edit Form", "Preview", "View Leads").forEach { pageButton(it).performClick() }
        assertEquals(listOf("edit", "preview", "leads"), went)

        pageButton("Change Link").performClick()
        // The spaces and capitals are stored as big-sale-2025 on the stub.
        typeInto("Link", "Big Sale 2025")
        button("Save").performClick()
        // The dialog's Save button is gone once the change is done.
        compose.waitForText("Save", present = false)
        assertEquals("big-sale-2025", stub.stub.form(id)!!.slug)
        compose.onNodeWithText("${user.username}/big-sale-2025".publicFormDisplay()).assertExists()

        pageButton("Delete Form").performClick()
        button("Delete").performClick()
        compose.waitForText("went back")
        assertNull(stub.stub.form(id))
    }

    // A bad link is refused before any call, a link another form has by the server; the main
    // form can't be deleted and the screen stays.
    @Test fun badOrTakenLinkAndMainFormDeleteAreRefused() {
        stub.signIn()
        // This is the main form, whose stored link is main.
        val main = formId()
        // This creates a second form whose link, derived from its name, is promo.
        formId("Promo")
        var back = false
        // AppMessageHost sits next to the screen so that the message posted when deleting the main
        // form is displayed.
        compose.showScreen(stub) { Box { FormDetailScreen(main, { back = true }, {}, {}, {}); AppMessageHost() } }
        compose.waitForText("Change Link")
        pageButton("Change Link").performClick()
        // "a!" is refused before any call as shorter than three characters.
        typeInto("Link", "a!")
        button("Save").performClick()
        compose.onNodeWithText("The link must be at least 3 characters").assertExists()
        // "Promo" reduces to promo, which the other form holds, and the server refuses it. The
        // main form's link is unchanged.
        typeInto("Link", "Promo")
        button("Save").performClick()
        compose.waitForText("You already have a form with this link")
        assertEquals("main", stub.stub.form(main)!!.slug)
        // Typing one more character edits the link and clears the taken-link error.
        compose.onNodeWithText("Link").performTextInput("s")
        compose.onNodeWithText("You already have a form with this link", substring = true).assertDoesNotExist()

        // Cancel closes the link dialog so that the page's delete button can be reached.
        button("Cancel").performClick()
        pageButton("Delete Form").performClick()
        button("Delete").performClick()
        // The server refuses to delete the main form, the message appears through the host, and
        // onBack is never called.
        compose.waitForText("Your main form can't be deleted.")
        assertFalse(back)
    }
}
