/*
 * Runs the app once against a local backend stub and records its first screen. The backend rule
 * has order 0, so its before() sets the URL properties before the compose rule launches
 * MainActivity, and its after() stops the stub only after the activity is torn down. run() waits
 * for any text, prints every text in the unmerged semantics tree, then draws the window into a
 * PNG.
 */
package `in`.galvivex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import `in`.galvivex.stub.BackendStub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's Run command (not part of the test suite): starts the backend stub on 127.0.0.1
 * (port from -Dstub.port, any free port by default), points the app at it, launches MainActivity
 * under Robolectric, prints the texts of the first screen and saves it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    private val stub = BackendStub()

    @get:Rule(order = 0) val backend = object : ExternalResource() {
        override fun before() {
            stub.start(System.getProperty("stub.port")?.toInt() ?: 0)
            // Primary and fallback both point at the stub, so a switch to the fallback still
            // reaches it.
            System.setProperty(AppContainer.BASE_URL_PROPERTY, stub.url)
            System.setProperty(AppContainer.FALLBACK_URL_PROPERTY, stub.url)
            println("Backend stub on ${stub.url}")
        }

        override fun after() = stub.stop()
    }

    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    @Test fun run() {
        // Waits up to 10 seconds for the first composed text; a timeout fails the run.
        app.waitUntil(10_000) { texts().isNotEmpty() }
        app.waitForIdle()
        println("First screen shows:")
        texts().forEach { println("  $it") }

        val view = app.activity.window.decorView
        // Uses the decor view's laid-out size; createBitmap throws if either side is 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target must already exist for the
        // stream to open.
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/app-start.png (${bitmap.width}x${bitmap.height})")
    }

    private fun texts(): List<String> {
        // Walks depth-first, each node before its children, so texts print in tree order; a node
        // without a Text property adds nothing.
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        return app.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { it.all() }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
    }
}
