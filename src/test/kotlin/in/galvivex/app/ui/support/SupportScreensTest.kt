/*
 * Drives the support screens under Robolectric against the backend behind StubRule. The first test
 * hosts the list, new-request and ticket screens in one composable, switched by a string state. It
 * follows a request from refusal, through ticket and reply, back to the list. The second test
 * stops the backend first and checks both offline fallbacks.
 */
package `in`.galvivex.app.ui.support

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class SupportScreensTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /**
     * The all-nodes query with substring matching lets the wait pass when several nodes, or only
     * part of a node's text, match, where a single-node lookup would fail.
     */
    private fun waitForText(text: String) =
        compose.waitFor("\"$text\" shown") { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    // J22: the list with the server's help; a short request is refused, a real one becomes ticket #1
    // and opens; a reply joins the thread; back on the list the ticket shows.
    @Test fun requestBecomesATicketWithItsThreadAndReply() {
        stub.signIn()
        var screen by mutableStateOf("list")
        compose.showScreen(stub) {
            // Any state other than list or new is taken as a ticket id: onOpenTicket and onCreated
            // both store the id they are given.
            when (val s = screen) {
                "list" -> SupportScreen(onBack = {}, onOpenTicket = { screen = it }, onNewRequest = { screen = "new" })
                "new" -> NewSupportRequestScreen(onBack = {}, onCreated = { screen = it })
                else -> SupportTicketScreen(ticketId = s, onBack = { screen = "list" })
            }
        }
        waitForText("No support requests yet.")
        waitForText("My form says it is unavailable")
        compose.onNodeWithText("You're offline", substring = true).assertDoesNotExist()

        compose.onNodeWithText("New Support Request").performClick()
        // Too short has 9 characters, one under the 10 the backend's create route requires; the
        // state staying at new shows onCreated never fired.
        compose.onNodeWithText("Describe your problem").performTextInput("Too short")
        compose.onNodeWithText("Send Request").performClick()
        waitForText("10+ characters")
        assertEquals("new", screen)

        compose.onNodeWithText("Describe your problem").run { performTextClearance(); performTextInput("My public link does not open") }
        compose.onNodeWithText("Send Request").performClick()
        // The backend numbers a user's tickets as the count of their existing ones plus one, so
        // this first ticket is #1, and its title is the message's first line.
        waitForText("Ticket #1")
        compose.onNodeWithText("You").assertExists()

        compose.onNodeWithText("Your reply").performTextInput("Still broken today")
        compose.onNodeWithText("Send Reply").performClick()
        waitForText("Still broken today")
        // The reply adds a second message from the user, so two You labels are expected once the
        // thread shows it.
        compose.waitFor("two messages of yours") { compose.onAllNodesWithText("You").fetchSemanticsNodes().size == 2 }

        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("#1  My public link does not open")
        compose.onNodeWithText("Open").assertExists()
    }

    // J22: with the server down, help is the copy bundled in the app with the offline line, and the
    // tickets show the error with Retry.
    @Test fun helpFallsBackToTheBundledCopyWhenTheServerIsDown() {
        stub.signIn()
        // The backend stops before the screen is shown, so both the help and the ticket list fail;
        // the bundled help is recognised by a question the backend's help does not contain.
        stub.stub.stop()
        compose.showScreen(stub) { SupportScreen(onBack = {}, onOpenTicket = {}, onNewRequest = {}) }
        waitForText("You're offline, so this is the help saved in the app.")
        compose.onNodeWithText("Is GALVIVEX really free?").assertExists()
        waitForText("Can't reach the server")
        compose.onNodeWithText("Retry").assertExists()
    }
}
