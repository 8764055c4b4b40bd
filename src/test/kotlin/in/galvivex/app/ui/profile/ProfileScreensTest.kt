/*
 * Runs the profile screens under Robolectric against the StubRule backend: the profile page,
 * profile editing, social handles and the public form background. Tests that need a failing
 * network or a photo picker replace them, with an ApiService that delegates to the stub or an
 * ActivityResultRegistry that answers at once. galvivexViewModel hands the test the same view
 * model instance the screen uses, so its state can be read directly. Results are checked on the
 * screen and against the stub's stored profile, which profile() reads back. await idles the main
 * looper on each poll because the view models resume there.
 */
package `in`.galvivex.app.ui.profile

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.UpdateProfileRequest
import `in`.galvivex.app.data.remote.dto.UpdateProfileResponse
import `in`.galvivex.app.data.repository.ProfileRepository
import `in`.galvivex.app.testing.StubRule
import `in`.galvivex.app.ui.galvivexViewModel
import `in`.galvivex.app.ui.leads.showScreen
import `in`.galvivex.app.ui.leads.waitFor
import `in`.galvivex.app.ui.leads.waitForText
import `in`.galvivex.app.util.UiResult
import `in`.galvivex.app.util.publicFormDisplay
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class ProfileScreensTest {
    @get:Rule val stub = StubRule()
    @get:Rule val compose = createComposeRule()

    // The view models resume on the main looper, which waitUntil alone doesn't run.
    private fun await(what: String, condition: () -> Boolean) = compose.waitFor(what) { ShadowLooper.idleMainLooper(); condition() }

    /**
     * The cast throws unless the profile loads, so a failed read fails the test here.
     */
    private fun profile() = runBlocking { (stub.app.profileRepository.getProfile() as UiResult.Success).data }

    /**
     * Clears the field found by its label before typing, so the new text replaces the old.
     */
    private fun field(label: String, text: String) = compose.onNodeWithText(label).run { performTextClearance(); performTextInput(text) }

    // J14: who the user is, a row for each page, the search switch saved at once and put back when
    // the call fails, and log out ending with the token cleared.
    @Test fun profileSavesTheSearchSwitchAtOnceAndLogsOut() {
        val user = stub.signIn()
        var fail = false
        var saved = 0
        val real = stub.app.apiService
        // While fail is set every profile update throws as if offline; saved counts only the
        // updates that reached the stub.
        val api = object : ApiService by real {
            override suspend fun updateProfile(request: UpdateProfileRequest): UpdateProfileResponse {
                if (fail) throw IOException("down")
                return real.updateProfile(request).also { saved++ }
            }
        }
        val opened = mutableListOf<String>()
        lateinit var vm: ProfileViewModel
        compose.showScreen(stub) {
            // The screen takes this same instance from the store.
            vm = galvivexViewModel { ProfileViewModel(ProfileRepository(api), it.authRepository) }
            ProfileScreen({ opened += "settings" }, { opened += "login" }, { opened += "notifications" }, { opened += "support" },
                { opened += "edit" }, { opened += "social" }, { opened += "background" }, { opened += "ads" })
        }
        compose.waitForText(user.name)
        compose.onNodeWithText(user.username.publicFormDisplay()).assertExists()
        listOf("Edit Profile", "Social Media Links", "Public Form Background", "Watch Ads & Rewards", "Help & Support", "Settings")
            .forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
        compose.onNodeWithContentDescription("Notifications").performClick()
        assertEquals(listOf("edit", "social", "background", "ads", "support", "settings", "notifications"), opened)

        // onNode requires exactly one match, so the search switch must be the only toggleable
        // node.
        val switch = compose.onNode(isToggleable())
        switch.assertIsOff().performClick()
        // The switch saves straight away, with no Save button, and one update reaches the server.
        await("switch saved") { saved == 1 }
        assertTrue(profile().profile.searchVisible)
        fail = true
        switch.performClick()
        await("switch put back") { vm.searchVisible }
        switch.assertIsOn()
        assertTrue(profile().profile.searchVisible)

        compose.onNodeWithText("Log Out").performScrollTo().performClick()
        await("logged out") { "login" in opened }
        assertNull(runBlocking { stub.app.tokenManager.getToken() })
    }

    // J15: a photo from the (host's) picker is framed and uploaded, a taken username is refused
    // and a free one taken, and the name is saved.
    @Test fun editProfileUploadsAPhotoChangesUsernameAndSavesTheName() {
        stub.signIn()
        stub.signUp(username = "takenname")
        val photo = File(stub.context.cacheDir, "photo.png")
        // A 300 by 200 red PNG serves as the picked photo.
        photo.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // This registry answers every launch at once with the photo's file Uri, so the screen's
        // picker gets the photo without any system UI.
        val picker = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Uri.fromFile(photo))
                }
            }
        }
        var closed = false
        compose.showScreen(stub) {
            // Provided inside showScreen so the screen's launcher registers with this registry.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) { EditProfileScreen(onBack = { closed = true }) }
        }
        compose.waitForText("Add Photo")
        compose.onNodeWithText("Add Photo").performClick()
        compose.waitForText("Adjust photo")
        compose.onNodeWithText("Save").performClick()
        compose.waitForText("Change Photo")
        val bytes = URL(profile().profile.profilePicture!!).readBytes()
        // The upload starts with FF D8, the JPEG start-of-image marker, so the PNG was re-encoded
        // as JPEG; and 0xFF reads each signed byte as 0 to 255.
        assertEquals(listOf(0xFF, 0xD8), bytes.take(2).map { it.toInt() and 0xFF })

        field("Username", "takenname")
        compose.onNodeWithText("Update Username").performClick()
        compose.waitForText("That username is taken.")
        field("Username", "fresh_name")
        compose.onNodeWithText("Update Username").performClick()
        compose.waitForText("Username updated.")
        // The shown public form address follows the new username.
        compose.onNodeWithText("fresh_name".publicFormDisplay(), substring = true).assertExists()

        field("Full Name", "Asha Rao")
        compose.onNodeWithText("Save Changes").performClick()
        await("page closed") { closed }
        profile().user.run { assertEquals("Asha Rao", name); assertEquals("fresh_name", username) }
    }

    // Name and bio limits, a blank name refused here, and Save changing the username first: a
    // refused username stops the whole save.
    @Test fun saveStopsAtARefusedUsernameAndFieldsKeepTheirLimits() {
        val user = stub.signIn()
        stub.signUp(username = "takenname")
        var closed = false
        compose.showScreen(stub) { EditProfileScreen(onBack = { closed = true }) }
        compose.waitForText("Full Name")
        // Typing 105 characters leaves 100 in the field, so the limit is applied as typed.
        field("Full Name", "N".repeat(105))
        compose.onNodeWithText("N".repeat(100)).assertExists()
        compose.onNodeWithText("Bio").performTextInput("b".repeat(150))
        // The bio stops at 120 characters, as the counter shows.
        compose.waitForText("120/120")

        compose.onNodeWithText("Full Name").performTextClearance()
        compose.onNodeWithText("Save Changes").performClick()
        // A blank name is refused on the screen itself, before any call is made.
        compose.waitForText("Enter your name.")

        compose.onNodeWithText("Full Name").performTextInput("Changed Name")
        field("Username", "takenname")
        compose.onNodeWithText("Save Changes").performClick()
        compose.waitForText("That username is taken.")
        assertFalse(closed)
        // Neither the new name nor the bio reached the server, so the taken username stopped the
        // whole save.
        profile().run { assertEquals(user.name, this.user.name); assertNull(profile.bio) }

        field("Username", "free_name")
        compose.onNodeWithText("Save Changes").performClick()
        await("page closed") { closed }
        profile().run {
            assertEquals("Changed Name" to "free_name", this.user.name to this.user.username)
            // The bio typed earlier was kept in the field and is saved at its 120-character limit.
            assertEquals("b".repeat(120), profile.bio)
        }
    }

    // J16 and handle cleaning: spaces and one leading @ go, 100 characters at most; an emptied box clears its handle.
    @Test fun socialHandlesAreCleanedAsTypedAndSaved() {
        stub.signIn()
        // Seeds a Facebook handle straight through the API before the screen loads.
        runBlocking { stub.app.apiService.updateProfile(UpdateProfileRequest(facebookUrl = "asha.fb")) }
        var closed = false
        compose.showScreen(stub) { SocialLinksScreen(onBack = { closed = true }) }
        compose.waitForText("asha.fb")
        compose.onNodeWithText("Facebook").performTextClearance()
        compose.onNodeWithText("Instagram").performTextInput(" @asha.homes ")
        // Only one leading @ is removed, so "@@asha" is saved as "@asha".
        compose.onNodeWithText("X (Twitter)").performTextInput("@@asha")
        // The @ goes and the remaining 120 y's are cut to 100.
        compose.onNodeWithText("YouTube").performTextInput("@" + "y".repeat(120))
        compose.onNodeWithText("asha.homes").assertExists()
        compose.onNodeWithText("Save Changes").performClick()
        await("page closed") { closed }
        profile().profile.run {
            assertEquals(listOf("asha.homes", "@asha", "y".repeat(100)), listOf(instagramUrl, twitterUrl, youtubeUrl))
            assertNull(facebookUrl)
        }
    }

    // J17: one of BACKGROUND_OPTIONS picked and saved.
    @Test fun backgroundPickedFromTheOptionsIsSaved() {
        stub.signIn()
        var closed = false
        compose.showScreen(stub) { FormBackgroundScreen(onBack = { closed = true }) }
        compose.waitForText("Navy Gradient")
        // Soft White is the selection before anything is picked.
        compose.onNode(hasText("Soft White") and isSelectable()).assertIsSelected()
        compose.onNodeWithText("Navy Gradient").performClick()
        compose.onNode(hasText("Navy Gradient") and isSelectable()).assertIsSelected()
        compose.onNodeWithText("Save Changes").performClick()
        await("page closed") { closed }
        // The stored style is the option's key, not its label.
        assertEquals("navy_gradient", profile().profile.backgroundStyle)
    }
}
