/*
 * Holds the state for one lead's detail screen and runs its edits against LeadRepository. A fetch
 * starts on creation and its outcome is published as a Loading, Success or Error value in a
 * StateFlow. Each save, note or delete action launches a coroutine in viewModelScope, clears
 * actionError, calls the repository, and then either posts a message through AppMessages (most
 * also reload) or stores the error text in actionError. Form fields are Compose state with private
 * setters, so the screen changes them only through the change, start and cancel methods.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.data.model.displayLabel
import `in`.galvivex.app.data.remote.dto.UpdateLeadRequest
import `in`.galvivex.app.data.repository.LeadRepository
import `in`.galvivex.app.ui.components.AppMessages
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * leadId is fixed for the life of the model and passed to every repository call, so one instance
 * serves exactly one lead.
 */
class LeadDetailViewModel(
    private val leadId: String,
    private val leadRepository: LeadRepository
) : ViewModel() {

    /**
     * Starts as Loading, and load() sets Loading again before each fetch, so the reload after a
     * successful edit also passes briefly through Loading.
     */
    private val _state = MutableStateFlow<LeadDetailUiState>(LeadDetailUiState.Loading)
    val state: StateFlow<LeadDetailUiState> = _state

    /**
     * Overwritten by each successful load with the lead's stored status, so a picked but unsaved
     * status is lost when any other action triggers a reload.
     */
    var selectedStatus by mutableStateOf<LeadStatus?>(null)
        private set

    var isSavingStatus by mutableStateOf(false)
        private set

    var newNoteText by mutableStateOf("")
        private set

    var isSavingNote by mutableStateOf(false)
        private set

    /** Note currently being edited (null when no note is being edited). */
    var editingNoteId by mutableStateOf<String?>(null)
        private set
    var editingNoteText by mutableStateOf("")
        private set

    /**
     * Only repository action failures land here; a failed fetch goes into state as Error instead.
     */
    var actionError by mutableStateOf<String?>(null)
        private set

    // Contact-edit form (pre-filled from the loaded lead when editing starts)
    var editingContact by mutableStateOf(false)
        private set
    var contactName by mutableStateOf("")
        private set
    var contactMobile by mutableStateOf("")
        private set
    var contactNickname by mutableStateOf("")
        private set
    var alternatePhones by mutableStateOf(listOf<String>())
        private set
    var newAlternatePhone by mutableStateOf("")
        private set
    var isSavingContact by mutableStateOf(false)
        private set

    /**
     * Fetching at construction means the screen's first collected value is Loading, followed by
     * Success or Error.
     */
    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.value = LeadDetailUiState.Loading
            when (val result = leadRepository.getLeadDetail(leadId)) {
                is UiResult.Success -> {
                    // The picker is seeded from the server value before Success is published, so
                    // the first Success frame already shows the right selection.
                    selectedStatus = result.data.lead.status
                    _state.value = LeadDetailUiState.Success(result.data.lead)
                }
                is UiResult.Error -> {
                    _state.value = LeadDetailUiState.Error(result.message)
                }
            }
        }
    }

    fun onStatusSelected(status: LeadStatus) {
        selectedStatus = status
    }

    fun saveStatus() {
        // Null only before the first successful load, in which case saving does nothing.
        val status = selectedStatus ?: return
        viewModelScope.launch {
            isSavingStatus = true
            actionError = null
            when (val result = leadRepository.updateStatus(leadId, status)) {
                is UiResult.Success -> {
                    AppMessages.show("Status changed to ${status.displayLabel()}")
                    // The spinner flag is cleared before load() so it does not stay on during the
                    // refetch.
                    isSavingStatus = false
                    load()
                }
                is UiResult.Error -> {
                    isSavingStatus = false
                    actionError = result.message
                }
            }
        }
    }

    fun onNewNoteTextChange(value: String) {
        newNoteText = value
    }

    fun addNote() {
        // A blank or whitespace-only note is never sent; the check runs before launching, but the
        // text itself is read again inside the coroutine.
        if (newNoteText.isBlank()) return

        // The field is cleared only on success.
        viewModelScope.launch {
            isSavingNote = true
            actionError = null

            // Leading and trailing spaces are dropped, e.g. "  call back " is sent as "call back".
            val text = newNoteText.trim()
            when (val result = leadRepository.addNote(leadId, text)) {
                is UiResult.Success -> {
                    AppMessages.show("Note added")
                    newNoteText = ""
                    isSavingNote = false
                    load()
                }
                is UiResult.Error -> {
                    isSavingNote = false
                    // Keep the typed text so the user can fix and retry.
                    actionError = result.message
                }
            }
        }
    }

    // ── Notes (edit / delete) ─────────────────────────────────────

    fun startEditingNote(noteId: String, currentText: String) {
        editingNoteId = noteId
        editingNoteText = currentText
    }

    fun cancelEditingNote() {
        editingNoteId = null
        editingNoteText = ""
    }

    fun onEditingNoteTextChange(value: String) {
        editingNoteText = value
    }

    /** Save the note being edited. Keeps the edit state on failure so the
     *  user doesn't lose their edit. */
    fun saveEditedNote() {
        // Returns early when no note is being edited or the edited text is blank, leaving the edit
        // state untouched.
        val noteId = editingNoteId ?: return
        if (editingNoteText.isBlank()) return

        viewModelScope.launch {
            actionError = null
            when (val result = leadRepository.updateNote(
                leadId,
                noteId,
                editingNoteText.trim()
            )) {
                is UiResult.Success -> {
                    AppMessages.show("Note updated")
                    // Clearing the edit state before load() closes the editor, and the reloaded
                    // lead then shows the saved text.
                    cancelEditingNote()
                    load()
                }
                is UiResult.Error -> {
                    // Leave editingNoteId set so the edited text is kept;
                    // show the returned error message.
                    actionError = result.message
                }
            }
        }
    }

    /**
     * Has no progress flag; success reloads the lead so the removed note disappears, failure only
     * sets actionError.
     */
    fun deleteNote(noteId: String) {
        viewModelScope.launch {
            actionError = null
            when (val result = leadRepository.deleteNote(leadId, noteId)) {
                is UiResult.Success -> {
                    AppMessages.show("Note deleted")
                    load()
                }
                is UiResult.Error -> {
                    actionError = result.message
                }
            }
        }
    }

    // ── Delete lead ───────────────────────────────────────────────

    var isDeleting by mutableStateOf(false)
        private set

    /**
     * Delete this lead.
     * On success invokes [onDeleted] so the screen can navigate back to the list.
     */
    fun deleteLead(onDeleted: () -> Unit) {
        viewModelScope.launch {
            isDeleting = true
            actionError = null
            when (val result = leadRepository.deleteLead(leadId)) {
                is UiResult.Success -> {
                    AppMessages.show("Lead deleted")
                    isDeleting = false
                    // No reload here since the lead no longer exists; navigation is left to the
                    // caller's callback.
                    onDeleted()
                }
                is UiResult.Error -> {
                    isDeleting = false
                    actionError = result.message
                }
            }
        }
    }

    // ── Contact edits ─────────────────────────────────────────────

    /** Open the contact-edit form, pre-filled from the lead shown on screen. */
    fun startEditingContact() {
        // Does nothing unless a lead is loaded; null fields become empty strings and a null phone
        // list becomes an empty list.
        val lead = (state.value as? LeadDetailUiState.Success)?.lead ?: return
        contactName = lead.name.orEmpty()
        contactMobile = lead.mobile.orEmpty()
        contactNickname = lead.nickname.orEmpty()
        alternatePhones = lead.alternatePhones.orEmpty()
        newAlternatePhone = ""
        editingContact = true
    }

    fun cancelEditingContact() {
        // Only hides the form; the typed values stay but are overwritten by the next
        // startEditingContact.
        editingContact = false
    }

    fun onContactNameChange(value: String) {
        contactName = value
    }

    fun onContactMobileChange(value: String) {
        contactMobile = value
    }

    fun onContactNicknameChange(value: String) {
        contactNickname = value
    }

    fun onNewAlternatePhoneChange(value: String) {
        newAlternatePhone = value
    }

    fun addAlternatePhone() {
        val number = newAlternatePhone.trim()
        if (number.isBlank()) return
        // Appends the trimmed number without checking for duplicates, so adding "98765" twice
        // gives two entries.
        alternatePhones = alternatePhones + number
        newAlternatePhone = ""
    }

    fun removeAlternatePhone(phone: String) {
        // Removes every entry equal to phone, so in the duplicate case both copies go at once.
        alternatePhones = alternatePhones.filterNot { it == phone }
    }

    /**
     * Save the edited contact details. Blank inputs are sent as null.
     */
    fun saveContact() {
        viewModelScope.launch {
            isSavingContact = true
            actionError = null
            // Each text field is trimmed and a blank result becomes null, e.g. "  " is sent as
            // null; the phone list is sent as it stands, so an empty list stays empty rather than
            // null.
            val request = UpdateLeadRequest(
                name = contactName.trim().ifBlank { null },
                mobile = contactMobile.trim().ifBlank { null },
                nickname = contactNickname.trim().ifBlank { null },
                alternatePhones = alternatePhones
            )
            when (val result = leadRepository.updateLead(leadId, request)) {
                is UiResult.Success -> {
                    AppMessages.show("Lead details saved")
                    isSavingContact = false
                    // The form closes only on success; on failure it stays open with the user's
                    // input kept and the error in actionError.
                    editingContact = false
                    load()
                }
                is UiResult.Error -> {
                    isSavingContact = false
                    actionError = result.message
                }
            }
        }
    }
}
