/*
 * Exercises the change-password and security-privacy view models and a RealUserProfileService
 * against the local HTTP backend of AuthFixture. It checks both the models' states and their
 * effects on the backend, such as which password works at sign-in afterwards. JUnit makes a new
 * instance for each test, so every test gets a fresh fixture and server, and tearDown stops that
 * server. The models update their state asynchronously, so each step is followed by waitFor on the
 * field it should set.
 */
package co.qualerex.identity

import app.api.ApiErrorConverter
import co.qualerex.changepassword.ChangePasswordEvent
import co.qualerex.changepassword.ChangePasswordState
import co.qualerex.changepassword.ChangePasswordViewModel
import co.qualerex.changepassword.FormError
import co.qualerex.changepassword.PasswordValidator
import co.qualerex.securityprivacy.SecurityPrivacyState
import co.qualerex.securityprivacy.SecurityPrivacyViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Change password, mobile verification by SMS code and account deletion through UserProfileService. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {
    private val f = AuthFixture()
    /**
     * Uses the fixture's authenticated AccountApi and token store, so its calls carry the token
     * stored by login().
     */
    private val profile = RealUserProfileService(f.accountApi, f.store, ApiErrorConverter())

    @After
    fun tearDown() = f.server.stop(0)

    private suspend fun login(password: String) =
        f.auth.signInWithCredentials(Credentials(EmailAddress("ann@example.com"), Password(password)))

    /**
     * Polls up to 300 times with 10 ms sleeps, about three seconds in all, then asserts the
     * condition. Once the condition holds, the remaining rounds skip the sleep.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) { if (!done()) Thread.sleep(10) }
        assertTrue(done())
    }

    @Test
    fun changePasswordThroughItsScreenModel() = runBlocking {
        login("secret1")
        val vm = ChangePasswordViewModel(PasswordValidator(), profile)
        vm.setCurrentPassword("nope")
        vm.setNewPassword("abc")
        vm.setConfirmedPassword("abd")
        waitFor { vm.currentState.passwordStrength != null }
        vm.submit()
        waitFor { vm.currentState.confirmedPasswordError != null }
        // A single submit reports both field errors: the short new password, and a confirmation
        // that differs from it by one character.
        assertEquals(FormError.NewPasswordError.NewPasswordWeak, vm.currentState.newPasswordError)
        assertEquals(FormError.ConfirmedPasswordError.ConfirmedPasswordMismatch, vm.currentState.confirmedPasswordError)

        vm.setNewPassword("correct horse battery staple")
        vm.setConfirmedPassword("correct horse battery staple")
        waitFor { vm.currentState.passwordStrength == ChangePasswordState.PasswordStrength.Strong }
        vm.submit()
        // The new password now passes validation, so the only error left comes from the wrong
        // current password.
        waitFor { vm.currentState.currentPasswordError != null }
        assertEquals(FormError.CurrentPasswordError.CurrentPasswordIncorrect, vm.currentState.currentPasswordError)

        vm.setCurrentPassword("secret1")
        vm.submit()
        waitFor { vm.currentState.event != null }
        assertEquals(ChangePasswordEvent.Success, vm.currentState.event)
        // After a successful change the old password is refused at sign-in and the new one is
        // accepted.
        assertEquals(AuthService.AuthResult.Rejected, login("secret1"))
        assertEquals(AuthService.AuthResult.Success, login("correct horse battery staple"))
    }

    @Test
    fun verifyMobileBySmsCode() = runBlocking {
        login("secret1")
        profile.updateMobile("+61 400 000 000")
        profile.sendCode()
        val (to, text) = f.backend.sentSms.single()
        // The number was entered with spaces and is sent with only the digits after the plus sign.
        assertEquals("+61400000000", to)
        assertFalse(profile.confirmCode(VerificationCode("000000")))
        // The code is read as the last six characters of the sent text; a wrong code returns false
        // instead of throwing.
        assertTrue(profile.confirmCode(VerificationCode(text.takeLast(6))))
        assertTrue(f.accountApi.me().mobileVerified)
    }

    @Test
    fun signUpRefusesAnEmailInUseAndTellsANetworkFailure() = runBlocking {
        fun registration(email: String) = Registration("Eve", "Ng", email, "+61412345678", "Acme", "correct horse battery staple")
        val conflict = AuthService.SignUpResult.Failure(AuthService.SignUpResult.Failure.SignUpError.Conflict)
        // The address differs from the existing account only in letter case and still yields
        // Conflict.
        assertEquals(conflict, f.auth.signUp(registration("ANN@example.com")))
        assertEquals(AuthService.SignUpResult.Success, f.auth.signUp(registration("eve@example.com")))
        // With the server stopped, the request cannot connect, and signUp returns a Network
        // failure instead of throwing.
        f.server.stop(0)
        val network = AuthService.SignUpResult.Failure(AuthService.SignUpResult.Failure.SignUpError.Network)
        assertEquals(network, f.auth.signUp(registration("fay@example.com")))
    }

    @Test
    fun deleteAccountThroughSecurityAndPrivacyLogsOut() = runBlocking {
        login("secret1")
        // A lower-case prefix finds the signed-in user's company.
        assertEquals(listOf("Acme"), profile.findCompanies("ac"))
        val vm = SecurityPrivacyViewModel(profile)
        vm.deleteAccount()
        waitFor { vm.currentState.error != null }
        // The deletion outcome comes through the state's error field, with Deleted as its value.
        assertEquals(SecurityPrivacyState.DeletionResult.Deleted, vm.currentState.error)
        assertFalse(vm.currentState.isDeleting)
        // Deletion also logs the user out: the stored token is gone and the old password no longer
        // signs in.
        assertNull(f.store.getAuthToken())
        assertEquals(AuthService.AuthResult.Rejected, login("secret1"))
    }
}
