/*
 * Drives PreviewScreen under Robolectric against the backend that StubRule stands up, checking
 * what a filled-in preview reports on Submit. Each test signs in, gets a form id from
 * formRepository, either the main form or a newly built one, and shows the screen through
 * showScreen. Then it types, ticks and submits, checking which validation messages appear and
 * which go as each answer is corrected. shows and hides check every text they are given at once,
 * and waitForText is used where the result comes after asynchronous work.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.remote.dto.FieldValidationDto
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitForText
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class PreviewScreenTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    /**
     * These must match the screen exactly, since onNodeWithText matches the whole text by default.
     */
    private val consent = "I agree to be contacted about my enquiry using the details above."
    private val consentError = "Please accept the consent checkbox to submit."
    private val confirmed = "All answers are valid. On your live form this would be submitted as a new lead."

    /**
     * Each lookup first waits for Compose to go idle, so messages set directly by a click or by
     * typing are already there.
     */
    private fun shows(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }
    private fun hides(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertDoesNotExist() }

    // J13: the main form's bad email and missing required answers are shown, each message goes as
    // its answer is fixed; a clean pass confirms, and Clear empties the form.
    @Test fun submitShowsEachProblemThenConfirmsACleanPass() {
        stub.signIn()
        // The cast throws if the fetch did not succeed, so the test stops before any screen is
        // shown.
        val formId = runBlocking { (stub.app.formRepository.getForm() as UiResult.Success).data.form.id }
        compose.showScreen(stub) { PreviewScreen(formId, onBack = {}) }
        compose.waitForText("My Lead Form")
        compose.onNodeWithText("you@example.com").performTextInput("asha@mail")
        compose.onNodeWithText("Submit").performClick()
        // A single Submit lists every problem together, including the consent box that was never
        // ticked.
        shows("Please enter your name.", "Please enter your mobile number.", "Please enter a valid email address.", consentError)

        compose.onNodeWithText("Your name").performTextInput("Asha Rao")
        // The name message goes as soon as the name is typed, with no second Submit.
        hides("Please enter your name.")
        compose.onNodeWithText("10-digit mobile").performTextInput("98765 43210")
        // Once typed, the field is found by its content, and hasSetTextAction keeps the match to
        // the editable node.
        compose.onNode(hasSetTextAction() and hasText("asha@mail")).performTextReplacement("asha@mail.com")
        hides("Please enter your mobile number.", "Please enter a valid email address.")
        compose.onNodeWithText(consent).performClick()
        compose.onNodeWithText("Submit").performClick()
        compose.waitForText(confirmed)

        // Clear answers both removes the confirmation and brings the empty fields' placeholders
        // back.
        compose.onNodeWithText("Clear answers").performClick()
        compose.waitForText(confirmed, present = false)
        shows("Your name", "10-digit mobile")
    }

    // The consent box alone keeps a valid form from passing. An optional consent field ticked and
    // unticked stays empty; a choice answer is re-checked as it changes and hides the confirmation.
    @Test fun consentBoxAndChoiceAnswers() {
        stub.signIn()
        val formId = runBlocking {
            val repo = stub.app.formRepository
            val id = (repo.createForm("Survey", "survey", null) as UiResult.Success).data.form.id
            // maxSelections = 1 makes ticking both Music and Sport an error.
            repo.createField(id, FieldType.CHECKBOX, "Interests", options = listOf("Music", "Sport"), validation = FieldValidationDto(maxSelections = 1))
            repo.createField(id, FieldType.CONSENT, "Send me offers")
            repo.createField(id, FieldType.YES_NO, "Visited before?", required = true)
            id
        }
        compose.showScreen(stub) { PreviewScreen(formId, onBack = {}) }
        compose.waitForText("Survey")
        compose.onNodeWithText("Send me offers").run { performClick(); performClick() }
        compose.onNodeWithText("Music").performClick()
        compose.onNodeWithText("Sport").performClick()
        compose.onNodeWithText("Yes").performClick()
        compose.onNodeWithText("Submit").performClick()
        // The limit message and the form's own consent error appear together, even though every
        // other answer is acceptable.
        shows("Please choose at most 1 option.", consentError)
        hides("Please tick this box to continue.")

        // Unticking Sport leaves one selection, and that clears the message at once.
        compose.onNodeWithText("Sport").performClick()
        hides("Please choose at most 1 option.")
        compose.onNodeWithText("Submit").performClick()
        shows(consentError)
        hides(confirmed)

        compose.onNodeWithText(consent).performClick()
        hides(consentError)
        compose.onNodeWithText("Submit").performClick()
        compose.waitForText(confirmed)
        // Changing an answer after a clean pass withdraws the confirmation.
        compose.onNodeWithText("Sport").performClick()
        hides(confirmed)
    }
}
