/*
 * Walks the security and privacy screen from the profile tab. The user changes the password
 * through three text fields while the strength hint is checked, then deletes the account, after
 * which a sign-in with the new password must be rejected. Login, opening the tab and polling all
 * come from ProfileTestBase, and results are checked on the backend's user record and on the auth
 * state.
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

/** Security and privacy from the profile tab (its own class: it hangs in Compose after the other profile tests in one process). */
class SecurityPrivacyTest : ProfileTestBase() {
    @Test
    fun securityAndPrivacyChangesThePasswordThenDeletesTheAccount() {
        // The returned record is read after the change to see the stored password.
        val user = logIn("ed@example.com")
        openProfile()
        await { compose.onAllNodesWithText("Security and privacy").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Security and privacy").performScrollTo().performClick()
        // Lets the next frame run (its traversal holds a sync barrier on the main looper until then).
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        await { compose.onAllNodesWithText("Change password").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Change password").performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The form must show exactly three editable fields before anything is typed, which fixes
        // the positions used next.
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 3 }
        val fields = compose.onAllNodes(hasSetTextAction())
        // By position: the current password that logIn set, then the new password and its repeat.
        fields[0].performTextInput("secret1")
        fields[1].performTextInput("correct horse battery staple")
        fields[2].performTextInput("correct horse battery staple")
        // The strength hint must rate this passphrase strong before a save is tried.
        await { compose.onAllNodesWithText("Password strength: strong").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Save new password").performScrollTo().performClick()
        await { compose.onAllNodesWithText("Your password was changed").fetchSemanticsNodes().isNotEmpty() }
        // The backend user's password field must now hold the new passphrase.
        assertEquals("correct horse battery staple", user.password)

        // The first click opens a confirmation, and the last node with the same text is the
        // confirming button.
        compose.onNodeWithText("Delete account").performClick()
        compose.onAllNodesWithText("Delete account").onLast().performClick()
        await { runBlocking { auth.observeState.first() } is AuthState.LoggedOut }
        // The new password was accepted a moment ago, so a Rejected result here shows that the
        // account is gone.
        val again = runBlocking { auth.signInWithCredentials(Credentials(EmailAddress("ed@example.com"), Password("correct horse battery staple"))) }
        assertEquals(AuthService.AuthResult.Rejected, again)
    }
}
