/*
 * Tests lead loading and editing rules on LeadRepository, LeadsViewModel and LeadDetailViewModel
 * directly, with no screen. repository() wraps the stub's real ApiService and overrides only
 * getLeads, which records each (search, status) pair in sent and waits 2 s when the search equals
 * slowSearch. One test checks that filters are normalised before they are sent. Another advances
 * the Robolectric main looper by hand to check typing debounce and that late answers are dropped.
 * The last checks that refused saves on the detail view model keep the user's input.
 */
package `in`.galvivex.app.ui.leads

import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.LeadsListResponse
import `in`.galvivex.app.data.repository.LeadRepository
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.testing.waitFor
import `in`.galvivex.app.util.UiResult
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LeadRulesTest {
    @get:Rule val stub = StubRule()

    /** The (search, status) pairs that reached the API, and a search whose answer comes 2 s late. */
    private val sent = mutableListOf<Pair<String?, String?>>()
    private var slowSearch: String? = null

    private fun repository(): LeadRepository {
        val real = stub.app.apiService
        // Interface delegation forwards every other ApiService call unchanged to the stub's
        // service.
        return LeadRepository(object : ApiService by real {
            override suspend fun getLeads(search: String?, status: String?, formId: String?): LeadsListResponse {
                sent += search to status
                if (search == slowSearch) delay(2_000)
                return real.getLeads(search, status, formId)
            }
        })
    }

    /**
     * Yields null unless the state is Success, so wait conditions stay false while the list is
     * loading or failed.
     */
    private fun LeadsViewModel.names() = (state.value as? LeadsUiState.Success)?.leads?.map { it.name }

    @Test fun blankSearchAndAllStatusAreSentAsNoFilter(): Unit = runBlocking {
        stub.seedLeads("Asha Rao", "Ravi Kumar")
        val result = repository().getLeads("   ", "ALL")
        assertEquals(2, (result as UiResult.Success).data.leads.size)
        assertEquals(listOf<Pair<String?, String?>>(null to null), sent)
    }

    // Only a pause in typing fetches, and an older, slower answer never replaces a newer one.
    @Test fun typingFetchesOnceAndOlderFetchesAreCancelled() {
        stub.seedLeads("Asha Rao", "Ravi Kumar", "Meena Iyer")
        slowSearch = "a"
        val vm = LeadsViewModel(repository())
        waitFor("first list") { vm.names()?.size == 3 }

        vm.onSearchQueryChange("a")
        // Idling 350 ms lets the pause after "a" run out, so the fetch for "a" starts and is held
        // for 2 s.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS)
        // These three arrive with no idling between them, so only "rav" is fetched; "r" and "ra"
        // never appear in sent.
        listOf("r", "ra", "rav").forEach(vm::onSearchQueryChange)
        waitFor("search result") { vm.names() == listOf("Ravi Kumar") }
        // Running 3 s lets the held "a" request finish, yet the list stays on the newer "rav"
        // result.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(listOf("Ravi Kumar"), vm.names())
        assertEquals(listOf(null, "a", "rav"), sent.map { it.first })
    }

    // A failed save keeps what the user typed: contact form, new note and note being edited.
    @Test fun detailKeepsEditsWhenTheServerRefuses() {
        val id = stub.seedLeads("Asha Rao").getValue("Asha Rao")
        val vm = LeadDetailViewModel(id, stub.app.leadRepository)
        waitFor("lead") { vm.state.value is LeadDetailUiState.Success }

        vm.startEditingContact()
        vm.onContactNameChange("Asha R")
        // A pending alternate phone of "12" is what the server refuses on save.
        vm.onNewAlternatePhoneChange("12")
        vm.addAlternatePhone()
        vm.saveContact()
        // Waits for the saving flag to drop as well, so the following asserts see the final state.
        waitFor("contact refused") { vm.actionError != null && !vm.isSavingContact }
        assertEquals("\"12\" is not a valid phone number.", vm.actionError)
        assertTrue(vm.editingContact)
        assertEquals("Asha R" to listOf("12"), vm.contactName to vm.alternatePhones)
        // The server still has the old name, so nothing from the refused save was stored.
        assertEquals("Asha Rao", stub.stub.lead(id)?.name)

        // 2001 characters is one more than the 2000-character limit in the refusal message.
        val long = "x".repeat(2001)
        vm.onNewNoteTextChange(long)
        vm.addNote()
        waitFor("note refused") { vm.actionError == "A note can be at most 2000 characters." }
        assertEquals(long, vm.newNoteText)

        vm.onNewNoteTextChange("Call back")
        vm.addNote()
        waitFor("note added") { (vm.state.value as? LeadDetailUiState.Success)?.lead?.notes?.size == 1 }
        val note = stub.stub.lead(id)!!.notes.single()
        vm.startEditingNote(note.id, note.note)
        vm.onEditingNoteTextChange(long)
        vm.saveEditedNote()
        waitFor("edit refused") { vm.actionError != null }
        // The edit stays open on the same note with the rejected text still in it.
        assertEquals(note.id to long, vm.editingNoteId to vm.editingNoteText)
        assertEquals("Call back", stub.stub.lead(id)!!.notes.single().note)
    }
}
