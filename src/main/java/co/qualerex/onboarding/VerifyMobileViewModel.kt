/*
 * Drives a screen that gets a verification code for the account's phone, takes that code as typed
 * or as read from an SMS, and checks it with the verification service. On construction it requests
 * a first code and keeps the state's phone in step with the observed account. Each code request
 * raises the attempts count and, once the request succeeds, starts a wait for an SMS that fills in
 * and checks the code. Results reach the UI as events: Done on success, CodeCheck when a check is
 * rejected or fails, and Locked once attempts reach three.
 */
package co.qualerex.onboarding

import auth.AuthService
import co.qualerex.BaseViewModel2
import co.qualerex.domain.VerificationCode
import co.qualerex.domain.VerificationService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.p
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import sms.SmsService

class VerifyMobileViewModel(
    authService: AuthService,
    private val verificationService: VerificationService,
    private val smsService: SmsService,
) : BaseViewModel2<VerifyState, VerifyEvent>(
    VerifyState()
) {
    /**
     * Holds the current SMS wait, so a new request can cancel the previous one before starting
     * another.
     */
    private var autoFillJob: Job? = null

    private val logger: Logger = LoggerFactory.getLogger(
        VerifyMobileViewModel::class.java.name,
    )

    init {
        // Requests the first code as soon as the model exists, which counts as attempt one.
        launch {
            requestCodeSuspend()
        }
        authService.observeAccount()
            .map { it?.phone }
            .p()
            .onEach { phone ->
                updateState { copy(phone = phone) }
            }
            .launchIn(this)
    }

    fun setCode(newCode: String) {
        if (logger.isDebugEnabled()) logger.debug("setCode: ██", null)
        val oldCode = state.code
        // Unchanged input launches nothing, so repeating the same text causes no state update and
        // no check.
        if (newCode == oldCode) return
        launchAction {
            updateState { copy(code = newCode, error = null) }

            // Comparing old and new validity means only the change from invalid to valid triggers
            // a check; changing one valid code to another valid code does not re-verify.
            val newCanSubmit = newCode.isCodeValid()
            val oldCanSubmit = oldCode.isCodeValid()
            // Verify automatically once the entered code becomes valid
            if (!oldCanSubmit && newCanSubmit) {
                verifyCurrent()
            }
        }
    }

    private suspend fun verifyCurrent() {
        // A null result means the text cannot form a code, so the Invalid error is set and no call
        // is made; otherwise any earlier error is cleared.
        val code = state.code.toVerificationCode()
        updateState {
            copy(
                error = if (code == null) ErrorState.Code.Invalid else null
            )
        }

        if (code != null) {
            verifyWithCode(code)
        }
    }

    private suspend fun verifyWithCode(code: VerificationCode) {

        updateState {
            copy(verified = true)
        }

        try {
            // True sends Done and returns before the lock check; false clears the entered code and
            // reports Invalid.
            if (verificationService.verifyCode(code)) {
                sendEvent(VerifyEvent.Done)
                return
            }
            updateState { copy(code = "", verified = false) }
            sendEvent(
                VerifyEvent.CodeCheck(VerifyEvent.CodeCheck.Result.Invalid)
            )
        } catch (exception: Exception) {
            // Rethrows cancellation so a cancelled coroutine stops instead of being reported as a
            // failed check.
            if (exception is CancellationException) throw exception

            if (logger.isErrorEnabled()) logger.error("Error verifying code", exception)
            updateState {
                copy(verified = false)
            }
            sendEvent(
                VerifyEvent.CodeCheck(VerifyEvent.CodeCheck.Result.Failure(exception))
            )
        }
        // attempts counts code requests, not checks, so after three or more requests every
        // unsuccessful check also sends Locked.
        if (state.attempts >= 3) {
            sendEvent(VerifyEvent.Locked)
        }
    }

    // Fills in and verifies a code read from an incoming SMS
    private fun startAutoFill() {
        // Cancels the earlier wait so it does not keep running alongside the new one.
        autoFillJob?.cancel()
        autoFillJob = launch {
            val message = smsService.awaitSmsCode()
            if (message != null) {
                val code = message.extractVerificationCode()
                if (code != null) {
                    updateState { copy(code = code.value) }
                    launch { verifyWithCode(code) }
                }
            }
        }
    }

    private suspend fun requestCodeSuspend() {
        updateState {
            // Every request, from init or from resend, adds one attempt before the call, so the
            // count rises even when the request fails.
            copy(attempts = attempts + 1, failed = true)
        }
        try {
            verificationService.requestCode()
            // Auto-fill starts only after the service accepts the request; on failure a
            // CodeRequest Failure event is sent instead.
            startAutoFill()
        } catch (e: Exception) {
            if (e is CancellationException) throw e

            if (logger.isErrorEnabled()) logger.error("Error requesting code", e)
            sendEvent(
                VerifyEvent.CodeRequest(
                    VerifyEvent.CodeRequest.Result.Failure(e)
                )
            )
        }
        updateState { copy(failed = false) }
    }

    fun resend() {
        if (logger.isDebugEnabled()) logger.debug("resend", null)
        launchAction {
            updateState {
                copy(code = "")
            }
            requestCodeSuspend()
            // Sent after the request finishes whether it succeeded or not, because request errors
            // are caught inside.
            sendEvent(VerifyEvent.ResendRequested)
        }
    }

    fun skip() {
        if (logger.isDebugEnabled()) logger.debug("skip", null)
        launch {
            // Sends Done without any verification.
            sendEvent(VerifyEvent.Done)
        }
    }

    fun submit() {
        if (logger.isDebugEnabled()) logger.debug("submit", null)
        launchAction {
            verifyCurrent()
        }
    }
}
