/*
 * Drives mobile-number verification. It may send a token request when created, allows one manual
 * resend, and verifies the entered token before completing login.
 */
package co.qualerex.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseFormViewModel
import co.qualerex.identity.AuthService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.UserApi

class VerifyMobileViewModel(
    private val userApi: UserApi,
    private val mobileVerificationState: MobileVerificationState,
    private val authService: AuthService
) : BaseFormViewModel() {

    private val tokenRequested = MutableLiveData(false)
    private val state = MutableLiveData<VerifyState>(VerifyState.Idle)

    init {
        if (mobileVerificationState.shouldRequestToken()) requestToken()
    }

    fun getTokenRequested() = tokenRequested as LiveData<Boolean>
    fun getState() = state as LiveData<VerifyState>

    sealed class VerifyState {
        object Loading : VerifyState()
        object Idle : VerifyState()
        data class Failure(val t: Throwable) : VerifyState()
    }

    private fun requestToken(): Job {
        return launch {
            userApi.requestToken()
            mobileVerificationState.markRequested()
        }
    }

    fun resendToken() {
        // tokenRequested starts false and is never reset, so only the first call sends a request.
        // The request made in init does not set it.
        if (tokenRequested.value!!) return
        tokenRequested.value = true
        requestToken()
    }

    fun verifyToken(token: String) {
        launch {
            try {
                state.value = VerifyState.Loading
                userApi.verifyToken(token)
                // This runs before completeLogin, so if completeLogin throws, markVerified has
                // already taken effect.
                mobileVerificationState.markVerified()
                authService.completeLogin()
            } catch (t: Throwable) {
                state.value = VerifyState.Failure(t)
            } finally {
                // This runs on both paths, so state always ends at Idle, and a Failure value is
                // replaced right after it is set.
                state.value = VerifyState.Idle
            }
        }
    }
}
