package `in`.galvivex.app.ui.notifications

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.NotificationsResponse
import `in`.galvivex.app.data.repository.NotificationRepository
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitFor
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class NotificationsScreenTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /** The before cursor of each list request; while [down], requests fail as with no connection. */
    private val cursors = mutableListOf<String?>()
    private var down = false
    /** While set, next-page requests wait for it, as on a slow network. */
    private var pageGate: CompletableDeferred<Unit>? = null
    private lateinit var username: String
    private lateinit var leadIds: List<String>

    private fun waitForText(text: String) =
        compose.waitFor("\"$text\" shown") { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun unreadOnStub() = stub.stub.notifications(username).count { !it.isRead }

    /** Signs a user in, has [count] visitors fill the main form and shows the screen; returns its view model. */
    private fun show(count: Int, onOpenLead: (String) -> Unit = {}): NotificationsViewModel {
        username = stub.signIn().username
        leadIds = (1..count).map {
            stub.stub.addVisitorLead(username, mapOf("Full Name" to "Visitor %02d".format(it), "Mobile Number" to "91234%05d".format(it)))
        }
        val real = stub.app.apiService
        val api = object : ApiService by real {
            override suspend fun getNotifications(limit: Int, before: String?): NotificationsResponse {
                cursors += before
                if (down) throw IOException("down")
                if (before != null) pageGate?.await()
                return real.getNotifications(limit, before)
            }
        }
        lateinit var vm: NotificationsViewModel
        compose.showScreen(stub) {
            // The screen takes this same instance from the store.
            vm = galvivexViewModel { NotificationsViewModel(NotificationRepository(api)) }
            NotificationsScreen(onBack = {}, onOpenLead = onOpenLead)
        }
        return vm
    }

    // J21: leads that arrive show up unread; the end of the list loads the next page from the last
    // item's time; a tap marks one read on the server and hands over its lead; mark all reads the rest.
    @Test fun listPagesMarksReadAndOpensTheLead() {
        var opened: String? = null
        show(31, onOpenLead = { opened = it })
        waitForText("New lead: Visitor 31 filled")
        compose.onNode(hasScrollAction()).performScrollToIndex(30)
        waitForText("New lead: Visitor 01 filled")
        assertEquals(1, compose.onAllNodesWithText("Visitor 02", substring = true).fetchSemanticsNodes().size)
        val page1Last = stub.stub.notifications(username)[29].createdAt
        assertEquals(listOf(page1Last), cursors.filterNotNull())

        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.onNodeWithText("Visitor 31", substring = true).performClick()
        assertEquals(leadIds.last(), opened)
        compose.waitFor("read on the stub") { unreadOnStub() == 30 }

        compose.onNodeWithContentDescription("Mark all as read").performClick()
        compose.waitFor("all read on the stub") { unreadOnStub() == 0 }
        compose.waitFor("mark-all hidden") { compose.onAllNodesWithContentDescription("Mark all as read").fetchSemanticsNodes().isEmpty() }
    }

    // A second markRead of an item (even from a stale copy) doesn't lower unread again, and a quiet
    // reload that fails keeps the list and its local changes, where a spinner load shows the error.
    @Test fun markReadCountsOnceAndAFailedQuietReloadKeepsTheList() {
        val vm = show(3)
        waitForText("Visitor 03")
        fun success() = vm.state.value as NotificationsUiState.Success
        val item = success().items.first()
        compose.runOnIdle { vm.markRead(item); vm.markRead(item) }
        assertEquals(2, success().unread)

        down = true
        compose.runOnIdle { vm.load(showSpinner = false) }
        compose.waitForIdle()
        assertEquals(listOf(true, false, false), success().items.map { it.isRead })
        assertEquals(2, success().unread)
        compose.onNodeWithText("Visitor 01", substring = true).assertExists()

        compose.runOnIdle { vm.load() }
        waitForText("Can't reach the server")
    }

    // A next page that lands after a markRead is added to the list as it is then, so the item stays
    // read and the unread count stays lowered.
    @Test fun aLateNextPageKeepsAMarkReadMadeMeanwhile() {
        val gate = CompletableDeferred<Unit>().also { pageGate = it }
        val vm = show(31)
        waitForText("Visitor 31")
        fun success() = vm.state.value as NotificationsUiState.Success
        compose.runOnIdle { vm.loadMore() }
        compose.waitFor("next page asked") { cursors.size == 2 }
        compose.runOnIdle { vm.markRead(success().items.first()) }
        gate.complete(Unit)
        compose.waitFor("next page added") { success().items.size == 31 }
        assertTrue(success().items.first().isRead)
        assertEquals(30, success().unread)
    }
}
