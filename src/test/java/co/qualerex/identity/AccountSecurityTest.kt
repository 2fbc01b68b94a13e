package co.qualerex.identity

import app.api.ApiErrorConverter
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
    private val profile = RealUserProfileService(f.accountApi, f.store, ApiErrorConverter())

    @After
    fun tearDown() = f.server.stop(0)

    private suspend fun login(password: String) =
        f.auth.signInWithCredentials(Credentials(EmailAddress("ann@example.com"), Password(password)))

    @Test
    fun changePassword() = runBlocking {
        login("secret1")
        assertEquals(
            ChangePasswordResult.IncorrectCurrentPassword,
            profile.updatePassword(ChangePasswordRequest("nope", "Str0ng!pass", "Str0ng!pass")),
        )
        assertEquals(ChangePasswordResult.Success, profile.updatePassword(ChangePasswordRequest("secret1", "Str0ng!pass", "Str0ng!pass")))
        assertEquals(AuthService.AuthResult.Rejected, login("secret1"))
        assertEquals(AuthService.AuthResult.Success, login("Str0ng!pass"))
    }

    @Test
    fun verifyMobileBySmsCode() = runBlocking {
        login("secret1")
        profile.updateMobile("+61 400 000 000")
        profile.sendCode()
        val (to, text) = f.backend.sentSms.single()
        assertEquals("+61400000000", to)
        assertFalse(profile.confirmCode(VerificationCode("000000")))
        assertTrue(profile.confirmCode(VerificationCode(text.takeLast(6))))
        assertTrue(f.accountApi.me().mobileVerified)
    }

    @Test
    fun deleteAccountThroughSecurityAndPrivacyLogsOut() = runBlocking {
        login("secret1")
        assertEquals(listOf("Acme"), profile.findCompanies("ac"))
        val vm = SecurityPrivacyViewModel(profile)
        vm.deleteAccount()
        repeat(300) { if (vm.currentState.error == null) Thread.sleep(10) }
        assertEquals(SecurityPrivacyState.DeletionResult.SiteError, vm.currentState.error)
        assertFalse(vm.currentState.isDeleting)
        assertNull(f.store.getAuthToken())
        assertEquals(AuthService.AuthResult.Rejected, login("secret1"))
    }
}
