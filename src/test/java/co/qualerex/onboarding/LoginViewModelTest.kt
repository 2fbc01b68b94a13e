package co.qualerex.onboarding

import android.os.Looper
import co.qualerex.identity.AuthFixture
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The two-step login's rules (email check, rejected password) through LoginViewModel and the real auth stack. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private val f = AuthFixture()
    private val events = mutableListOf<Any>()
    private val vm = LoginViewModel(LoginValidator(), f.auth, { events += it }, MutableStateFlow(true))

    @After
    fun tearDown() = f.server.stop(0)

    private fun awaitState(done: (LoginState) -> Boolean): LoginState {
        waitFor { done(vm.currentState) }
        return vm.currentState
    }

    @Test
    fun emailThenPassword() {
        vm.setEmail("not an email")
        vm.submitEmail()
        assertEquals(LoginValidationError.EmailError.MalformedEmail, awaitState { it.emailError != null }.emailError)

        vm.setEmail(" ann@example.com ")
        vm.submitEmail()
        awaitState { it.stage == LoginState.Stage.PASSWORD && !it.resolvingStrategy }

        vm.setPassword("wrong")
        vm.submit()
        assertTrue(awaitState { it.result != null }.result is LoginResult.Error)
        vm.clearResult()

        vm.setPassword("secret1")
        vm.submit()
        assertEquals(LoginResult.Proceed, awaitState { it.result != null }.result)
        assertEquals(listOf<Any>(LoginEvent()), events)
        assertTrue(f.store.getAuthToken() != null)
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
