/*
 * Drives the profile tab end to end under Robolectric. Each test logs a user in through
 * ProfileTestBase.logIn, seeds or reads rows in the shared backend, opens the tab with
 * openProfile, and then polls the Compose tree or the latest toast with await until the expected
 * state appears. Actions reach the app through clicks, through fragment results set on the profile
 * fragment's parent manager, through navigation, or through a view model built straight from the
 * Hilt singleton component. Assertions check both the screen and the user record returned by
 * logIn, whose fields the tests read back after the app acts. logIn must come before openProfile
 * so that the tab opens for an account that exists.
 */
package co.qualerex.myprofile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.state.ToggleableState.Off
import androidx.compose.ui.state.ToggleableState.On
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.injection.SingletonComponent
import backend.AuthEndpoints
import co.qualerex.R
import co.qualerex.backend.Backend
import co.qualerex.identity.AuthService
import co.qualerex.identity.AuthState
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.mobile.MobileActivity
import co.qualerex.mobile.home.HomeFragment
import co.qualerex.mobile.home.HomeViewModel
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Shadows.shadowOf
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateResult
import co.qualerex.documentpicker.DocumentPickerFragment
import androidx.navigation.fragment.findNavController
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateViewModel
import co.qualerex.myprofilephoto.ProfilePhotoState
import android.net.Uri
import java.io.File
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The profile tab as a logged-in user reaches it, against the backend stand-in. */
class MyProfileTest : ProfileTestBase() {
    @Test
    fun profileTabShowsTheUserSendsLogsAndLogsOut() {
        // The user is logged in before the team row is seeded, and both happen before openProfile,
        // so the team is already in the table when the tab first loads.
        logIn("ann@example.com")
        // The workgroup's members list holds the logged-in email, and the second await below
        // expects the team's name on screen.
        backend.table("workgroups")["t9"] = mutableMapOf<String, Any>("name" to "Ops", "members" to listOf("ann@example.com"))
        openProfile()
        // Each await polls for up to ten seconds and lets Compose go idle between checks. Seeing
        // the email shows that the user has been read.
        await { compose.onAllNodesWithText("ann@example.com").fetchSemanticsNodes().isNotEmpty() }
        // The user's teams, from the schedule service.
        await { compose.onAllNodesWithText("Ops").fetchSemanticsNodes().isNotEmpty() }
        // A fresh user has no verified mobile, so the entry must be offered. assertExists fails at
        // once, so it only runs after the awaits above have let the screen load.
        compose.onNodeWithText("Verify mobile").assertExists()

        // Scrolling first brings the entry into view before it is clicked.
        compose.onNodeWithText("Send logs").performScrollTo().performClick()
        // getTextOfLatestToast returns only the newest toast's text, so the loop waits until that
        // text reads as the success message.
        await { ShadowToast.getTextOfLatestToast() == "Logs sent" }
        // The remote log stand-in delivered the app's recent lines, the profile's own among them.
        val lines = backend.table("logs").values.flatMap { it["lines"] as List<Map<String, Any?>> }
        // Each logs row holds a lines list of maps. The check looks for an entry tagged with
        // MyProfileViewModel's class name whose trimmed text is sendLogs.
        assertTrue(lines.any { it["tag"] == MyProfileViewModel::class.java.name && it["text"].toString().trim() == "sendLogs" })

        compose.onNodeWithText("Log out").performScrollTo().performClick()
        // observeState.first() reads the current auth state on each poll, and the wait ends once
        // that state is LoggedOut.
        await { runBlocking { auth.observeState.first() } is AuthState.LoggedOut }
    }

    @Test
    fun verifyEmailMailsALinkThatVerifiesTheAddressAndTheEntryGoes() {
        logIn("fay@example.com")
        openProfile()
        // A user added by logIn has an unverified email, so the entry should appear.
        await { compose.onAllNodesWithText("Verify email").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Verify email").performScrollTo().performClick()
        await { ShadowToast.getTextOfLatestToast() == "Verification email sent" }
        // The user follows the mail's link in a browser and comes back to the app.
        val link = backend.get(AuthEndpoints::class.java).emailLinks.getValue("fay@example.com")
        // Opening and closing the stream performs the request to the link without reading the
        // response body.
        java.net.URL(link).openStream().close()
        // Pausing and then resuming the activity simulates the return to the app. The entry can
        // only disappear if resuming makes the profile read the user again.
        activities.last().pause().resume()
        await { compose.onAllNodesWithText("Verify email").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aVerifiedMobileOrANewPhotoReadsTheUserAgainAndAFailedPhotoShowsAnError() {
        // Email verified first: opening the profile then reads nothing that could land after the read below.
        val user = logIn("bo@example.com").apply { emailVerified = true }
        // refreshUser makes the auth service pick up the changed emailVerified flag before the
        // profile opens.
        runBlocking { auth.refreshUser() }
        val fragment = openProfile()
        await { compose.onAllNodesWithText("Verify mobile").fetchSemanticsNodes().isNotEmpty() }

        // The backend user is changed directly, so the app only sees the new number once the
        // fragment result below leads it to read the user again.
        user.mobile = "+61400000001"
        user.mobileVerified = true
        // The result is set on the parent manager under the key the profile listens to. Its bundle
        // is empty, so any reaction comes from the key alone.
        fragment.parentFragmentManager.setFragmentResult("my_profile_mobile_verified", bundleOf())
        // Once the reread user has a verified number, Update mobile replaces Verify mobile and the
        // number itself is shown.
        await { compose.onAllNodesWithText("Update mobile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("+61400000001").assertExists()

        // An Error result carrying an exception, sent under the photo-update key, must surface as
        // the generic error toast.
        fragment.parentFragmentManager.setFragmentResult(
            "myProfileScreenPhotoUpdate",
            bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.Error(IllegalStateException("upload failed"))),
        )
        await { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
    }

    @Test
    fun aDismissedPhotoPickerReportsThePhotoUpdateCancelled() {
        logIn("gil@example.com")
        val fragment = openProfile()
        // Holds whatever the test's listener receives. It stays null until a result arrives, and
        // the await below polls for that.
        var result: Any? = null
        // The request key passed here is the key under which the picker reports back.
        fragment.findNavController().navigate(MyProfileFragmentDirections.actionPhotoSearch("myProfileScreenPhotoUpdate"))
        // The picker is added to the same manager as the profile, and the wait ends once it is
        // there.
        await { fragment.parentFragmentManager.fragments.any { it is DocumentPickerFragment } }
        // A FragmentManager keeps one listener per key, so this replaces any listener the profile
        // registered, and the result lands in the local variable instead.
        fragment.parentFragmentManager.setFragmentResultListener("myProfileScreenPhotoUpdate", fragment) { _, b -> result = b.get("myProfilePhotoUpdateResult") }
        // Cancelling the picker's dialog counts as the dismissal. single() fails unless exactly
        // one picker is present.
        fragment.parentFragmentManager.fragments.filterIsInstance<DocumentPickerFragment>().single().requireDialog().cancel()
        await { result != null }
        assertEquals(MyProfilePhotoUpdateResult.PhotoUpdateCancelled, result)
    }

    @Test
    fun personalDetailsAreSavedAndTheProfileShowsThem() {
        logIn("di@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Personal details").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Personal details").performScrollTo().performClick()
        // Runs the main looper for 100 ms so that the newly opened screen gets its next frame
        // before Compose is polled.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        // ignoreCase matches the first name that logIn gives every user, however the form cases
        // it.
        await { compose.onAllNodesWithText("ann", ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        // An invalid number must raise the validation message before a valid number is typed.
        compose.onNodeWithText("Mobile").performTextReplacement("not a number")
        await { compose.onAllNodesWithText("Enter a valid mobile number").fetchSemanticsNodes().isNotEmpty() }
        // The number is typed with spaces, and the assertion below expects it to be stored without
        // them.
        compose.onNodeWithText("Mobile").performTextReplacement("+61 412 345 678")
        compose.onNodeWithText("First name").performTextReplacement("Dee")
        // The button counts as enabled once its node lacks the Disabled semantics property, and
        // the loop waits for that after the edits.
        await { compose.onNodeWithText("Save changes").fetchSemanticsNode().config.contains(SemanticsProperties.Disabled).not() }
        compose.onNodeWithText("Save changes").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        // user() can return null, hence the safe calls. The record shows what the save wrote.
        val user = backend.get(AuthEndpoints::class.java).user("di@example.com")
        // Both values are compared as one pair, so a mismatch in either one prints both.
        assertEquals("Dee" to "+61412345678", user?.firstName to user?.mobile)

        compose.onNodeWithText("Continue").performScrollTo().performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The profile's name line joins the saved first name with the last name that logIn set.
        await { compose.onAllNodesWithText("Dee Lee").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun editProfileOpensTheFormOnItsOwnScreenWhichSavesAndCloses() {
        logIn("eve@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Edit profile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Edit profile").performScrollTo().performClick()
        // The click starts an activity through an intent. Robolectric records that intent instead
        // of launching it, and nextStartedActivity returns it.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        // The edit screen is built from the recorded intent and taken through setup, so it gets
        // whatever extras the profile put in.
        val screen = Robolectric.buildActivity(co.qualerex.profile.EditProfileActivity::class.java, started).setup()
        assertEquals("Edit profile", screen.get().title)
        await { compose.onAllNodesWithText("Ann").fetchSemanticsNodes().isNotEmpty() } // the form has loaded the user
        compose.onNodeWithText("First name").performTextReplacement("Eve")
        compose.onNodeWithText("Mobile").performTextReplacement("+61 412 345 678")
        await { compose.onNodeWithText("Save changes").fetchSemanticsNode().config.contains(SemanticsProperties.Disabled).not() }
        compose.onNodeWithText("Save changes").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Eve", backend.get(AuthEndpoints::class.java).user("eve@example.com")?.firstName)

        compose.onNodeWithText("Continue").performScrollTo().performClick()
        // isFinishing is true once the screen has called finish, which Continue must do.
        assertTrue(screen.get().isFinishing)
        // This activity is not in the activities list, so it is taken down here. After that the
        // profile must show the saved first name.
        screen.pause().stop().destroy()
        await { compose.onAllNodesWithText("Eve Lee").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun notificationChannelsAreSavedToTheAccountAndLocationChoicesKept() {
        val user = logIn("ed@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Notifications").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Notifications").performScrollTo().performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        // nearby, check-out, email, SMS, push: the channels come from the account.
        val switches = { compose.onAllNodes(isToggleable()) }
        // The toggles appear in the order the comment above gives, so only the fourth, SMS, starts
        // off.
        await { switches().fetchSemanticsNodes().map { it.config[SemanticsProperties.ToggleableState] } == listOf(On, On, On, Off, On) }
        // The indices depend on that order: 3 turns SMS on, then 0 turns nearby off.
        switches()[3].performClick()
        switches()[0].performClick()
        // The backend user's map changes once the app has saved the SMS switch.
        await { user.notifications["sms"] == true }
        // The account holds four flags, including marketing, which has no switch here. Nearby is
        // not among them, yet the final check below still shows it off.
        assertEquals(mapOf("push" to true, "email" to true, "marketing" to false, "sms" to true), user.notifications)
        await { switches().fetchSemanticsNodes().map { it.config[SemanticsProperties.ToggleableState] } == listOf(Off, On, On, On, On) }
    }

    @Test
    fun aPhotoIsUploadedAndDeletedAndAFileThatIsNoImageFails() {
        val user = logIn("cy@example.com")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val component = EntryPoints.get(context, SingletonComponent::class.java)
        // The view model is built by hand from the auth service and the user profile service of
        // the Hilt singleton component, so it runs without any screen.
        val viewModel = MyProfilePhotoUpdateViewModel(auth, component.userProfileService())
        // A three-byte file with a .png name. The upload must succeed with it, while the .txt file
        // later must fail.
        val photo = File(context.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        viewModel.setProfilePhotoUri(Uri.fromFile(photo))
        // The test first waits for the status to leave Idle and only then checks for Succeeded, so
        // a failure shows up as a mismatch rather than as a timeout.
        await { viewModel.currentState.uploadStatus != ProfilePhotoState.PhotoUploadStatus.Idle }
        assertEquals(ProfilePhotoState.PhotoUploadStatus.Succeeded, viewModel.currentState.uploadStatus)
        assertTrue(user.photo != null)

        viewModel.deleteProfilePhoto()
        // The delete has ended once isLoading falls back to false.
        await { !viewModel.currentState.isLoading }
        assertEquals(null, user.photo)

        // A text file, whose upload must end Failed and leave the user without a photo.
        viewModel.setProfilePhotoUri(Uri.fromFile(File(context.cacheDir, "notes.txt").apply { writeText("x") }))
        await { viewModel.currentState.uploadStatus is ProfilePhotoState.PhotoUploadStatus.Failed }
        assertEquals(null, user.photo)
    }

    @Test
    fun verifyThenUpdateMobileBySmsCodeFromTheProfile() {
        // The user gets a mobile number that stays unverified, so the profile offers Verify
        // mobile.
        val user = logIn("di@example.com").apply { mobile = "+61412345678" }
        // The same list grows as the backend sends texts, so its size counts the codes requested
        // so far.
        val sms = backend.get(AuthEndpoints::class.java).sentSms
        openProfile()
        await { compose.onAllNodesWithText("Verify mobile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Verify mobile").performScrollTo().performClick()
        await { sms.size == 1 }
        // A wrong code goes first. The error must appear and be dismissed with OK before the real
        // code is typed.
        compose.onNode(hasSetTextAction()).performTextInput("000000")
        await { compose.onAllNodesWithText("The code is incorrect. Try again or ask for a new one.").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()
        // Each sent text is a pair whose second part is the message, and its last six characters
        // are typed as the code.
        compose.onNode(hasSetTextAction()).performTextInput(sms.last().second.takeLast(6))
        await { compose.onAllNodesWithText("Update mobile").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(user.mobileVerified)

        compose.onNodeWithText("Update mobile").performScrollTo().performClick()
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The new number is typed with spaces. The check below expects it to be stored without
        // them and to be unverified again.
        compose.onNode(hasSetTextAction()).performTextInput("+61 412 999 888")
        compose.onNodeWithText("Save and verify").performClick()
        // A second text shows that saving the new number sent a fresh code.
        await { sms.size == 2 }
        assertEquals("+61412999888" to false, user.mobile to user.mobileVerified)
        compose.onNode(hasSetTextAction()).performTextInput(sms.last().second.takeLast(6))
        await { compose.onAllNodesWithText("+61412999888").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(user.mobileVerified)
    }
}
