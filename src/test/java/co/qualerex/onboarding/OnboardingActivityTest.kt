package co.qualerex.onboarding

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import android.content.DialogInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import backend.AuthEndpoints
import java.net.URL
import co.qualerex.R
import co.qualerex.backend.Backend
import co.qualerex.mobile.MobileActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A logged-out user logs in from the landing screen, email first, then password. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    @get:Rule val rule = createAndroidComposeRule<OnboardingActivity>()

    private fun text(id: Int) = rule.activity.getString(id)

    @Test
    fun landingThenTwoStepLoginOpensTheMainScreen() {
        backend.get(AuthEndpoints::class.java).addUser("ann@example.com", "secret1", "Ann", "Lee", "Acme")
        rule.onNodeWithText(text(R.string.logInButton)).performClick()

        rule.onNode(hasSetTextAction() and hasText(text(R.string.login_email_label))).performTextInput("ann@example.com")
        rule.onNodeWithText(text(R.string.login_next)).performClick()
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasSetTextAction() and hasText(text(R.string.login_password_label))).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNode(hasSetTextAction() and hasText(text(R.string.login_password_label))).performTextInput("secret1")
        rule.onNodeWithText(text(R.string.login_submit)).performClick()

        rule.waitUntil(10_000) { rule.activity.isFinishing }
        assertEquals(MobileActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun forgotPasswordFromLoginMailsTheResetLink() {
        backend.get(AuthEndpoints::class.java).addUser("bo@example.com", "secret1")
        rule.onNodeWithText(text(R.string.logInButton)).performClick()
        rule.onNodeWithText(text(R.string.login_forgot_password)).performScrollTo().performClick()

        rule.onNode(hasSetTextAction() and hasText(text(R.string.login_email_label))).performTextInput("bo@example")
        rule.onNodeWithText(text(R.string.forgot_password_submit)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.login_email_invalid)).fetchSemanticsNodes().isNotEmpty() }

        rule.onNode(hasSetTextAction() and hasText(text(R.string.login_email_label))).performTextInput(".com")
        rule.onNodeWithText(text(R.string.forgot_password_submit)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.forgot_password_sent_title)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("bo@example.com"), backend.get(AuthEndpoints::class.java).resetMails)
    }

    @Test
    fun ssoEmailOpensTheCompanyPageWhoseTokenLogsIn() {
        backend.get(AuthEndpoints::class.java).apply {
            addUser("cy@corp.com", "unused")
            ssoDomains += "corp.com"
        }
        rule.onNodeWithText(text(R.string.logInButton)).performClick()
        rule.onNode(hasSetTextAction() and hasText(text(R.string.login_email_label))).performTextInput("cy@corp.com")
        rule.onNodeWithText(text(R.string.login_next)).performClick()
        rule.waitUntil(10_000) { currentFragment() is SsoLoginFragment }

        // The company page sends the browser on to the address its sign-in link holds.
        val web = currentFragment()!!.requireView() as WebView
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        val next = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, next))

        rule.waitUntil(10_000) { rule.activity.isFinishing }
        assertEquals(MobileActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun signUpFromLandingWithCompanySearchAndPasswordStrength() {
        val auth = backend.get(AuthEndpoints::class.java).apply { addUser("dee@example.com", "secret1", company = "Acme Corp") }
        rule.onNodeWithText(text(R.string.signUpButton)).performClick()
        fun field(label: Int) = rule.onNode(hasSetTextAction() and hasText(text(label)))
        field(R.string.signup_first_name).performTextInput("Eve")
        field(R.string.signup_last_name).performTextInput("Ng")
        field(R.string.login_email_label).performTextInput("eve@example.com")
        field(R.string.signup_mobile).performTextInput("+61 412 345 678")
        field(R.string.signup_company).performTextInput("acme")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Acme Corp").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Acme Corp").performScrollTo().performClick()

        field(R.string.login_password_label).performScrollTo().performTextInput("abc")
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.signup_strength_weak)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.signup_submit)).performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.signup_password_weak)).fetchSemanticsNodes().isNotEmpty() }

        field(R.string.login_password_label).performTextReplacement("correct horse battery staple")
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.signup_strength_strong)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.signup_submit)).performScrollTo().performClick()
        rule.waitUntil(10_000) { resultDialog()?.isShowing == true }
        val dialog = resultDialog()!!
        assertEquals(text(R.string.signup_success), dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitUntil(10_000) { currentFragment() is LoginFragment }
        assertEquals(listOf("eve@example.com"), auth.sentEmails)
    }

    @Test
    fun weakPasswordSubmitFromTheBottomScrollsToThePassword() {
        rule.onNodeWithText(text(R.string.signUpButton)).performClick()
        fun field(label: Int) = rule.onNode(hasSetTextAction() and hasText(text(label)))
        field(R.string.signup_first_name).performTextInput("Fay")
        field(R.string.signup_last_name).performTextInput("Oh")
        field(R.string.login_email_label).performTextInput("fay@example.com")
        field(R.string.signup_mobile).performTextInput("+61 412 345 678")
        field(R.string.signup_company).performTextInput("Initech")
        field(R.string.login_password_label).performScrollTo().performTextInput("abc")
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.signup_strength_weak)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.signup_have_account)).performScrollTo()
        rule.onNodeWithText(text(R.string.signup_submit)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.signup_password_weak)).fetchSemanticsNodes().isNotEmpty() }
        field(R.string.login_password_label).assertIsDisplayed()
    }

    private fun resultDialog() = rule.activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager
        ?.fragments?.filterIsInstance<MessageDialogFragment>()?.firstOrNull()?.dialog as? androidx.appcompat.app.AlertDialog

    private fun currentFragment(): Fragment? =
        rule.activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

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
