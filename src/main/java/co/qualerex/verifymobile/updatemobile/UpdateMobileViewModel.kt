/*
 * Drives a mobile-number update screen. Each typed value is stored in state and validated, but
 * only an invalid-format error is shown while typing. Submitting validates again, sends the
 * validated number to the profile service, and publishes a Success or Failure result along with a
 * loading flag. clearEvent sets the result back to null.
 */
package co.qualerex.verifymobile.updatemobile

import co.qualerex.BaseViewModel2
import co.qualerex.identity.UserProfileService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import logging.Logger

internal class UpdateMobileViewModel(
    private val userProfileService: UserProfileService,
    private val validator: MobileValidator,
) : BaseViewModel2<UpdateMobileState, UpdateMobileResult>(initialState = UpdateMobileState()) {

    private val logger = Logger<UpdateMobileViewModel>()

    fun clearEvent() {
        logger.info("clearEvent")
        setState {
            copy(
                result = null,
            )
        }
    }

    fun setMobile(mobile: String) {
        logger.info("setMobile: ██")
        setState {
            copy(
                mobile = mobile,
            )
        }
        launch {
            setState {
                val error =
                    when (val validation = validator.validate(state = state)) {
                        is MobileValidator.Result.Invalid ->
                            // While typing, only the first error is shown and only if it is an invalid format
                            validation.errors.firstOrNull().takeIf { it == MobileFormError.Invalid }

                        is MobileValidator.Result.Valid -> {
                            null
                        }
                    }
                // The error is replaced on every change, so a valid entry, or an error other than
                // Invalid, clears any earlier error.
                copy(error = error)
            }
        }
    }

    fun updateMobile() {
        logger.info("updateMobile")
        // Clearing result here stops an earlier Success or Failure from staying visible while the
        // new submit is loading.
        setState {
            copy(
                result = null,
                isLoading = true,
            )
        }

        launch {
            try {
                // Unlike setMobile, any error kind is surfaced here, though only the first one. If
                // the Invalid list is empty, both error and result become null.
                val (error, result) =
                    when (val validation = validator.validate(state = state)) {
                        is MobileValidator.Result.Invalid -> {
                            validation.errors.firstOrNull() to null
                        }
                        is MobileValidator.Result.Valid -> {
                            // If this call throws, the catch below reports Failure and leaves
                            // error as it was.
                            userProfileService.updateMobile(mobile = validation.mobile)
                            null to UpdateMobileResult.Success
                        }
                    }
                setState {
                    copy(
                        error = error,
                        result = result,
                        isLoading = false,
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that it is not reported as a Failure by the generic
                // catch.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error updating mobile")
                setState {
                    copy(
                        result = UpdateMobileResult.Failure(cause = e),
                        isLoading = false,
                    )
                }
            }
        }
    }
}
