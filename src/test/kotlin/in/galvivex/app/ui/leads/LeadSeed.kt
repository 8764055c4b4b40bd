/*
 * Test helpers shared by the screen tests. seedLeads creates leads on the stub backend, showScreen
 * sets content with the stub's app container, and waitFor and waitForText poll conditions while
 * moving the Robolectric main looper along.
 */
package `in`.galvivex.app.ui.leads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import `in`.galvivex.app.data.model.LeadStatus
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.LocalAppContainer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper

/** Signs a user in and has visitors fill the main form once per name; returns the lead ids by name. */
internal fun StubRule.seedLeads(vararg names: String, statuses: Map<String, LeadStatus> = emptyMap()): Map<String, String> {
    val user = signIn()
    // Each index gives its own mobile number, so index 3 becomes "9123400003". Duplicate names
    // keep only the last id.
    val ids = names.withIndex().associate { (i, name) ->
        name to stub.addVisitorLead(user.username, mapOf("Full Name" to name, "Mobile Number" to "91234%05d".format(i)))
    }
    // Statuses are changed through the repository after every lead exists; a name missing from
    // names makes getValue throw.
    runBlocking { statuses.forEach { (name, status) -> app.leadRepository.updateStatus(ids.getValue(name), status) } }
    return ids
}

internal fun ComposeContentTestRule.showScreen(stub: StubRule, content: @Composable () -> Unit) =
    setContent { CompositionLocalProvider(LocalAppContainer provides stub.app, content = content) }

internal fun ComposeContentTestRule.waitFor(what: String, condition: () -> Boolean) =
    try {
        // waitUntil alone doesn't run main-looper tasks, so each poll idles 20 ms of it first. Any
        // failure, including the 5 s timeout, becomes an AssertionError that names what was
        // awaited.
        waitUntil(5_000) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); condition() }
    } catch (e: Throwable) {
        throw AssertionError("timed out waiting for $what", e)
    }

internal fun ComposeContentTestRule.waitForText(text: String, present: Boolean = true) =
    waitFor("\"$text\" ${if (present) "shown" else "gone"}") { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }
