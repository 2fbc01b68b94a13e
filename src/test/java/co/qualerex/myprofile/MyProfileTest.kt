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
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val auth get() = EntryPoints.get(ApplicationProvider.getApplicationContext(), SingletonComponent::class.java).authService()

    @Test
    fun profileTabShowsTheUserSendsLogsAndLogsOut() {
        logIn("ann@example.com")
        openProfile()
        await { compose.onAllNodesWithText("ann@example.com").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Verify mobile").assertExists()

        compose.onNodeWithText("Send logs").performScrollTo().performClick()
        await { ShadowToast.getTextOfLatestToast() == "Logs sent" }

        compose.onNodeWithText("Log out").performScrollTo().performClick()
        await { runBlocking { auth.observeState.first() } is AuthState.LoggedOut }
    }

    @Test
    fun aVerifiedMobileOrANewPhotoReadsTheUserAgainAndAFailedPhotoShowsAnError() {
        val user = logIn("bo@example.com")
        val fragment = openProfile()
        await { compose.onAllNodesWithText("Verify mobile").fetchSemanticsNodes().isNotEmpty() }

        user.mobile = "+61400000001"
        user.mobileVerified = true
        fragment.parentFragmentManager.setFragmentResult("my_profile_mobile_verified", bundleOf())
        await { compose.onAllNodesWithText("Update mobile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("+61400000001").assertExists()

        fragment.parentFragmentManager.setFragmentResult(
            "myProfileScreenPhotoUpdate",
            bundleOf("myProfilePhotoUpdateResult" to MyProfilePhotoUpdateResult.Error(IllegalStateException("upload failed"))),
        )
        await { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
    }

    @Test
    fun personalDetailsAreSavedAndTheProfileShowsThem() {
        logIn("di@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Personal details").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Personal details").performScrollTo().performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        await { compose.onAllNodesWithText("ann", ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Mobile").performTextReplacement("not a number")
        await { compose.onAllNodesWithText("Enter a valid mobile number").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Mobile").performTextReplacement("+61 412 345 678")
        compose.onNodeWithText("First name").performTextReplacement("Dee")
        await { compose.onNodeWithText("Save changes").fetchSemanticsNode().config.contains(SemanticsProperties.Disabled).not() }
        compose.onNodeWithText("Save changes").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        val user = backend.get(AuthEndpoints::class.java).user("di@example.com")
        assertEquals("Dee" to "+61412345678", user?.firstName to user?.mobile)

        compose.onNodeWithText("Continue").performScrollTo().performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        await { compose.onAllNodesWithText("Dee Lee").fetchSemanticsNodes().isNotEmpty() }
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
        await { switches().fetchSemanticsNodes().map { it.config[SemanticsProperties.ToggleableState] } == listOf(On, On, On, Off, On) }
        switches()[3].performClick()
        switches()[0].performClick()
        await { user.notifications["sms"] == true }
        assertEquals(mapOf("push" to true, "email" to true, "marketing" to false, "sms" to true), user.notifications)
        await { switches().fetchSemanticsNodes().map { it.config[SemanticsProperties.ToggleableState] } == listOf(Off, On, On, On, On) }
    }

    @Test
    fun aPhotoIsUploadedAndDeletedAndAFileThatIsNoImageFails() {
        val user = logIn("cy@example.com")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val component = EntryPoints.get(context, SingletonComponent::class.java)
        val viewModel = MyProfilePhotoUpdateViewModel(auth, component.userProfileService())
        val photo = File(context.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        viewModel.setProfilePhotoUri(Uri.fromFile(photo))
        await { viewModel.currentState.uploadStatus != ProfilePhotoState.PhotoUploadStatus.Idle }
        assertEquals(ProfilePhotoState.PhotoUploadStatus.Succeeded, viewModel.currentState.uploadStatus)
        assertTrue(user.photo != null)

        viewModel.deleteProfilePhoto()
        await { !viewModel.currentState.isLoading }
        assertEquals(null, user.photo)

        viewModel.setProfilePhotoUri(Uri.fromFile(File(context.cacheDir, "notes.txt").apply { writeText("x") }))
        await { viewModel.currentState.uploadStatus is ProfilePhotoState.PhotoUploadStatus.Failed }
        assertEquals(null, user.photo)
    }

    @Test
    fun verifyThenUpdateMobileBySmsCodeFromTheProfile() {
        val user = logIn("di@example.com").apply { mobile = "+61412345678" }
        val sms = backend.get(AuthEndpoints::class.java).sentSms
        openProfile()
        await { compose.onAllNodesWithText("Verify mobile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Verify mobile").performScrollTo().performClick()
        await { sms.size == 1 }
        compose.onNode(hasSetTextAction()).performTextInput("000000")
        await { compose.onAllNodesWithText("The code is incorrect. Try again or ask for a new one.").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(sms.last().second.takeLast(6))
        await { compose.onAllNodesWithText("Update mobile").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(user.mobileVerified)

        compose.onNodeWithText("Update mobile").performScrollTo().performClick()
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("+61 412 999 888")
        compose.onNodeWithText("Save and verify").performClick()
        await { sms.size == 2 }
        assertEquals("+61412999888" to false, user.mobile to user.mobileVerified)
        compose.onNode(hasSetTextAction()).performTextInput(sms.last().second.takeLast(6))
        await { compose.onAllNodesWithText("+61412999888").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(user.mobileVerified)
    }

    @Test
    fun securityAndPrivacyChangesThePasswordThenDeletesTheAccount() {
        val user = logIn("ed@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Security and privacy").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Security and privacy").performScrollTo().performClick()
        // Lets the next frame run (its traversal holds a sync barrier on the main looper until then).
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        await { compose.onAllNodesWithText("Change password").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Change password").performClick()
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 3 }
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("secret1")
        fields[1].performTextInput("correct horse battery staple")
        fields[2].performTextInput("correct horse battery staple")
        await { compose.onAllNodesWithText("Password strength: strong").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Save new password").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Your password was changed").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("correct horse battery staple", user.password)

        compose.onNodeWithText("Delete account").performClick()
        compose.onAllNodesWithText("Delete account").onLast().performClick()
        await { runBlocking { auth.observeState.first() } is AuthState.LoggedOut }
        val again = runBlocking { auth.signInWithCredentials(Credentials(EmailAddress("ed@example.com"), Password("correct horse battery staple"))) }
        assertEquals(AuthService.AuthResult.Rejected, again)
    }

    private fun openProfile(): MyProfileFragment {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // The Home tab comes first; its loading bar keeps Compose busy, so wait on the main looper until it has loaded.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !homeLoaded(activity)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.main_tab_profile
        var fragment: MyProfileFragment? = null
        await {
            fragment = activity.supportFragmentManager.fragments.asSequence()
                .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<MyProfileFragment>().firstOrNull()
            fragment != null
        }
        return fragment!!
    }

    private fun homeLoaded(activity: MobileActivity): Boolean {
        val home = activity.supportFragmentManager.fragments.asSequence()
            .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<HomeFragment>().firstOrNull() ?: return false
        return !ViewModelProvider(home)[HomeViewModel::class.java].currentState.loading
    }

    private fun logIn(email: String): AuthEndpoints.User {
        val user = backend.get(AuthEndpoints::class.java).addUser(email, "secret1", "Ann", "Lee", "Acme")
        runBlocking {
            auth.signInWithCredentials(Credentials(EmailAddress(email), Password("secret1")))
            withTimeout(5_000) { auth.observeState.first { it is AuthState.LoggedIn } }
        }
        return user
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
