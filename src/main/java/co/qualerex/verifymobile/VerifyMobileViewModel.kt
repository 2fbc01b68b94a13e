/*
 * Drives a mobile-number verification screen. On creation it requests a code and mirrors the
 * profile's mobile number into state. Each successful send starts a background SMS read that fills
 * in and verifies the code automatically, while users can also type, submit or resend. Every step
 * reports through setState on one VerifyMobileState, where attempts counts sends.
 */
package co.qualerex.verifymobile

import viewmodel.BaseViewModel
import co.qualerex.identity.AuthService
import co.qualerex.identity.UserProfileService
import co.qualerex.identity.VerificationCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger

public class VerifyMobileViewModel(
  authService: AuthService,
  private val userProfileService: UserProfileService,
  private val smsService: SmsService,
) : BaseViewModel<VerifyMobileState>(VerifyMobileState()) {

  private val logger = Logger(VerifyMobileViewModel::class.java.name)

  /**
   * Kept so that a new send can cancel the previous SMS read, leaving only one auto-fill read
   * active.
   */
  private var autoFillJob: Job? = null

  init {
    launch { requestCode() }

    authService.userProfile.map { it?.mobile }
      .distinctUntilChanged()
      .onEach {
        setState { copy(phone = it) }
      }
      .launchIn(this)
  }

  // ---------------------------------------------------------------------------
  // Internal functions
  // ---------------------------------------------------------------------------

  private fun autoFillCode() {
    autoFillJob?.cancel()
    autoFillJob = launch {
      val message = smsService.readSmsCode()
      if (message != null) {
        val code = CodeValidator.parseCode(message)
        if (code != null) {
          setState { copy(code = code.value) }

          launch { verifyCode(code) }
        }
      }
    }
  }

  /**
   * Attempts rises before the send, so failed sends also count: the initial send makes it 1, two
   * resends reach 3, and resend then answers ResendLimit.
   */
  private suspend fun requestCode() {
    setState {
      copy(
        attempts = attempts + 1,
        isSending = true,
      )
    }

    try {
      userProfileService.sendCode()
      // Auto-fill starts only after sendCode returns without throwing.
      autoFillCode()
    } catch (e: CancellationException) {
      // Cancellation must propagate
      throw e
    } catch (e: Exception) {
      logger.error(e, "Error requesting code")
      setState { copy(result = VerifyStatus.RequestError(VerifyStatus.RequestError.Reason.Failure(e))) }
    }

    // Reached after a success or a logged failure; a rethrown cancellation skips it.
    setState { copy(isSending = false) }
  }

  private suspend fun submitEnteredCode() {
    val code = CodeValidator.parseCodeOrNull(state.code)

    // Sets Missing when parsing fails and clears the error otherwise.
    setState { copy(codeError = CodeError.Validation.Missing.takeIf { code == null }) }

    if (code != null) verifyCode(code)
  }

  private suspend fun verifyCode(code: VerificationCode) {
    setState { copy(isVerifying = true) }

    try {
      if (userProfileService.confirmCode(code)) {
        setState { copy(result = VerifyStatus.Success) }
        // On success isVerifying stays true and the attempts check below is skipped.
        return
      }
      // A rejected code empties the field so the user retypes it.
      setState {
        copy(
          isVerifying = false,
          code = "",
          result = VerifyStatus.VerifyError(VerifyStatus.VerifyError.Reason.Invalid),
        )
      }
    } catch (e: CancellationException) {
      // Cancellation must propagate
      throw e
    } catch (e: Exception) {
      logger.error(e, "Error verifying code")
      setState {
        copy(
          isVerifying = false,
          result = VerifyStatus.VerifyError(VerifyStatus.VerifyError.Reason.Failure(e)),
        )
      }
    }

    // Once three sends are used, any failed verification ends with ResendLimit in place of the
    // error result.
    if (state.attempts >= 3) {
      setState { copy(result = VerifyStatus.ResendLimit) }
    }
  }

  // ---------------------------------------------------------------------------
  // Public functions
  // ---------------------------------------------------------------------------

  public fun clearResult() {
    logger.log("clearResult")
    setState { copy(result = null) }
  }

  public fun resend() {
    logger.log("resend")

    launchTask {
      if (state.attempts < 3) {
        setState { copy(result = VerifyStatus.Reset, code = "") }

        requestCode()
      } else {
        setState { copy(result = VerifyStatus.ResendLimit, code = "") }
      }
    }
  }

  public fun setCode(newCode: String) {
    logger.log("setCode: ██")

    val previousCode = state.code
    // An unchanged value returns early, so repeated calls leave the state untouched.
    if (newCode == previousCode) return

    setState { copy(code = newCode, codeError = null) }

    launchTask {
      val isNewCodeValid = CodeValidator.isValidCode(newCode)
      // Submits only when the code turns from invalid to valid, such as on typing the last digit;
      // changing one valid code to another does not resubmit.
      if (
        !CodeValidator.isValidCode(previousCode) &&
        isNewCodeValid
      ) {
        submitEnteredCode()
      }
    }
  }

  public fun submit() {
    logger.log("submit")
    launchTask {
      submitEnteredCode()
    }
  }
}
