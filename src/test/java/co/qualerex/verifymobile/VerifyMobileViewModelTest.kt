/*
 * Tests mobile verification and mobile update view models against AuthFixture's server, using a
 * real profile service over the fixture's account API and store. Each test instance signs in and
 * sets a mobile number in its constructor, so every test starts with a number waiting to be
 * verified. The view models work asynchronously, so tests poll state with waitFor. SMS traffic is
 * read back from the fixture backend's sentSms list.
 */
package co.qualerex.verifymobile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiErrorConverter
import co.qualerex.identity.AuthFixture
import co.qualerex.identity.Credentials
import co.qualerex.identity.EmailAddress
import co.qualerex.identity.Password
import co.qualerex.identity.RealUserProfileService
import co.qualerex.verifymobile.updatemobile.MobileFormError
import co.qualerex.verifymobile.updatemobile.MobileValidator
import co.qualerex.verifymobile.updatemobile.UpdateMobileResult
import co.qualerex.verifymobile.updatemobile.UpdateMobileViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.DataStoreFactory

/** Verify mobile by SMS code: autofill from the SMS, wrong codes, the three-request limit, the cool-down. */
@RunWith(RobolectricTestRunner::class)
class VerifyMobileViewModelTest {
    /**
     * A new fixture is made per test instance, and tearDown stops its server with no delay.
     */
    private val f = AuthFixture()
    private val profile = RealUserProfileService(f.accountApi, f.store, ApiErrorConverter())

    init {
        runBlocking {
            f.auth.signInWithCredentials(Credentials(EmailAddress("ann@example.com"), Password("secret1")))
            profile.updateMobile("+61400000000")
        }
    }

    @After
    fun tearDown() = f.server.stop(0)

    /**
     * Polls up to 300 times at 10 ms intervals, about 3 s in all, then asserts once more so a
     * timeout fails as an assertion.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) { if (!done()) Thread.sleep(10) }
        assertTrue(done())
    }

    @Test
    fun codeFromTheSmsVerifiesTheNumber() = runBlocking {
        // The inbox returns the text of the last sent SMS, so the view model gets the code without
        // setCode and verifies on its first attempt.
        val inbox = SmsService { f.backend.sentSms.lastOrNull()?.second }
        val vm = VerifyMobileViewModel(f.auth, profile, inbox)
        waitFor { vm.currentState.result != null }
        assertEquals(VerifyStatus.Success, vm.currentState.result)
        assertEquals(1, vm.currentState.attempts)
        assertTrue(f.accountApi.me().mobileVerified)
    }

    @Test
    fun wrongCodesThenTheResendLimit() {
        // An inbox that always returns null gives no autofill, so codes must be typed.
        val vm = VerifyMobileViewModel(f.auth, profile, SmsService { null })
        // Creating the view model sends the first SMS, so the count of 1 must be reached and
        // sending finished before typing.
        waitFor { f.backend.sentSms.size == 1 && !vm.currentState.isSending }
        vm.setCode("12")
        vm.submit()
        waitFor { vm.currentState.codeError != null }

        // No submit call follows this six-digit code, yet a result still arrives, and it is the
        // Invalid verify error.
        vm.setCode("000000")
        waitFor { vm.currentState.result != null }
        assertEquals(VerifyStatus.VerifyError(VerifyStatus.VerifyError.Reason.Invalid), vm.currentState.result)

        // it is 0 then 1, so the expected SMS count goes to 2 then 3. The third resend hits
        // ResendLimit and the count stays at 3.
        repeat(2) {
            vm.resend()
            waitFor { f.backend.sentSms.size == it + 2 && !vm.currentState.isSending }
        }
        vm.resend()
        waitFor { vm.currentState.result == VerifyStatus.ResendLimit }
        assertEquals(3, f.backend.sentSms.size)
    }

    @Test
    fun coolDownRunsAfterARequest() = runBlocking {
        // The timer is backed by a DataStoreFactory over the application context. A fresh store
        // reports the cool-down elapsed; after setTimestamp, both resetIfElapsed and the flow
        // report false.
        val timer = LocalVerifyMobileTimerService(DataStoreFactory(ApplicationProvider.getApplicationContext<Context>()))
        assertTrue(timer.cooldownElapsedFlow().first())
        timer.setTimestamp()
        assertFalse(timer.resetIfElapsed())
        assertFalse(timer.cooldownElapsedFlow().first())
    }

    @Test
    fun updateMobile() = runBlocking {
        // With region "AU", "12" is rejected as Invalid, while "0412 345 678" is stored on the
        // account as "+61412345678".
        val vm = UpdateMobileViewModel(profile, MobileValidator("AU"))
        vm.setMobile("12")
        waitFor { vm.currentState.error != null }
        assertEquals(MobileFormError.Invalid, vm.currentState.error)

        vm.setMobile("0412 345 678")
        vm.updateMobile()
        waitFor { vm.currentState.result != null }
        assertEquals(UpdateMobileResult.Success, vm.currentState.result)
        assertEquals("+61412345678", f.accountApi.me().mobile)
    }
}
