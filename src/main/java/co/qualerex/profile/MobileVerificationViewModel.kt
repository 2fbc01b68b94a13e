/*
 * Drives the mobile verification screen: it requests a code on first open, exposes resend
 * availability from the timer service and submits entered codes. The persisted store flag stops a
 * code being requested again each time this view model is created, and only a successful
 * verification clears it.
 */
package co.qualerex.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.UserApi
import co.qualerex.ArgsViewModel
import co.qualerex.identity.AuthService
import timer.TimerService
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MobileVerificationViewModel(
    private val userApi: UserApi,
    private val mobileVerificationState: MobileVerificationStore,
    private val authService: AuthService,
    private val timerService: TimerService
) : ArgsViewModel() {
    private val _requestInProgress = MutableLiveData(false)
    val requestInProgress: LiveData<Boolean> = _requestInProgress

    private val _verificationState = MutableLiveData<VerificationState>(VerificationState.Idle)
    val verificationState: LiveData<VerificationState> = _verificationState

    private val _resendAvailable = MutableLiveData<Boolean>()
    val resendAvailable: LiveData<Boolean> = _resendAvailable

    init {
        if (mobileVerificationState.needsToken()) {
            requestToken()
        }

        launch {
            timerService.resendAvailable()
                .onEach(_resendAvailable::postValue)
                .launchIn(this)
        }
    }

    private fun requestToken() = launch {
        userApi.requestVerificationCode()
        // Set only after the API call returns without throwing, so a failed request leaves
        // needsToken true.
        mobileVerificationState.markTokenRequested()
    }

    suspend fun requestCode() {
        // The value starts as false, so this assertion holds; a second call made while one waits
        // on the timer returns at once.
        if (_requestInProgress.value!!) {
            return
        }

        _requestInProgress.value = true
        try {
            requestToken()
            // requestToken launches its own coroutine, so this waits on the timer and not on the
            // request finishing.
            timerService.awaitExpiry()
        } finally {
            _requestInProgress.value = false
        }
    }

    fun verifyCode(token: String) = launch {
        try {
            _verificationState.value = VerificationState.Loading
            userApi.verifyCode(token)
            mobileVerificationState.reset()
            authService.removeStoredCredentials()
        } catch (t: Throwable) {
            _verificationState.value = VerificationState.Failure(t)
        } finally {
            // On success the state returns to Idle; on failure it stays Failure until the next
            // attempt sets Loading.
            if (_verificationState.value !is VerificationState.Failure) {
                _verificationState.value = VerificationState.Idle
            }
        }
    }

    sealed class VerificationState {
        object Idle : VerificationState()
        object Loading : VerificationState()
        data class Failure(val t: Throwable) : VerificationState()
    }
}
