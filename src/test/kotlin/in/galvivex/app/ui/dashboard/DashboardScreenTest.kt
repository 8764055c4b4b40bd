/*
 * Checks that the dashboard shows the server's lead counts and unread notifications, and that taps
 * on it hand over to the right places. Leads are seeded on the stub with chosen statuses. A status
 * tap is then followed into LeadsScreen with that status as the initial filter. A single Compose
 * state holding the chosen status decides which of the two screens is composed.
 */
package `in`.galvivex.app.ui.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.leads.LeadsScreen
import `in`.galvivex.app.ui.leads.seedLeads
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitFor
import `in`.galvivex.app.ui.leads.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class DashboardScreenTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    // J5: the counts are the server's; a status opens the leads list filtered by it, a lead its
    // detail and the bell (showing the unread count) Notifications.
    @Test fun countsMatchTheServerAndTapsHandOver() {
        // Seeds three leads and maps each name to its id. Meena Iyer gets no status, and she is
        // the one counted under New.
        val ids = stub.seedLeads(
            "Asha Rao", "Ravi Kumar", "Meena Iyer",
            statuses = mapOf("Asha Rao" to LeadStatus.INTERESTED, "Ravi Kumar" to LeadStatus.CONVERTED),
        )
        // Only status is Compose state, because only it has to swap the screen. lead and bell are
        // read just in assertions.
        var status by mutableStateOf<String?>(null)
        var lead: String? = null
        var bell = false
        compose.showScreen(stub) {
            // Copying the state into a local val lets it be smart-cast to non-null for
            // LeadsScreen.
            val chosen = status
            if (chosen == null) {
                DashboardScreen(onLeadsClick = {}, onLeadClick = { lead = it }, onStatusClick = { status = it }, onNotificationsClick = { bell = true })
            } else {
                LeadsScreen(onLeadClick = {}, initialStatus = chosen)
            }
        }
        compose.waitForText("Total Leads")
        // Each card is matched as one node carrying both its label and its count, so a count next
        // to the wrong label would fail.
        listOf("Total Leads" to "3", "New" to "1", "Interested" to "1", "Converted" to "1", "Follow-up" to "0").forEach { (label, count) ->
            compose.onNode(hasText(label) and hasText(count)).assertExists()
        }
        val bellWithUnread = hasContentDescription("Notifications") and hasText("3") // 3 unread
        // The unread count may show up after the counts, so the test waits for the bell to carry
        // it.
        compose.waitFor("unread count") { compose.onAllNodes(bellWithUnread).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(bellWithUnread).performClick()

        compose.onNodeWithText("Meena Iyer").performClick()
        // Comparing a pair checks in one assertion that the bell fired and that the tapped lead
        // passed its own id.
        assertEquals(true to ids["Meena Iyer"], bell to lead)

        // Tapping the Interested card passes the status name "INTERESTED", which becomes the leads
        // list's initial filter.
        compose.onNode(hasText("Interested") and hasText("1")).performClick()
        assertEquals("INTERESTED", status)
        compose.waitForText("1 lead · Interested")
        compose.onNodeWithText("Asha Rao").assertExists()
    }
}
