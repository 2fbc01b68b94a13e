/*
 * Holds the security and privacy screen state and changes it only through reducers passed to
 * updateState. Account deletion marks itself started, calls the profile service, clears
 * isDeleting, then stores the result in the error field.
 */
package co.qualerex.securityprivacy

import co.qualerex.identity.DeleteAccountResult
import co.qualerex.identity.UserProfileService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import logging.Logger
import app.mvi.MviViewModel

class SecurityPrivacyViewModel(
    private val userProfileService: UserProfileService
) : MviViewModel<SecurityPrivacyState, Nothing>(SecurityPrivacyState()) {

    private val logger = Logger(SecurityPrivacyViewModel::class.java.name)

    fun setPasswordChanged() {
        logger.debug("setPasswordChanged")
        updateState(PasswordChangedReducer)
    }

    fun clearResults() {
        logger.debug("clearResults")
        // Unlike setPasswordChanged, this update is applied from a launched coroutine rather than
        // directly.
        launch { updateState(ClearResultsReducer) }
    }

    fun deleteAccount() {
        logger.debug("deleteAccount")
        launch {
            updateState(DeleteStartedReducer)
            try {
                val result = userProfileService.deleteAccount()
                updateState(DeleteInProgressReducer)
                when (result) {
                    DeleteAccountResult.Success -> updateState(DeleteSucceededReducer)
                    DeleteAccountResult.Failure -> updateState(DeleteFailedReducer)
                }
            } catch (e: CancellationException) {
                // Cancellation must propagate to cancel the coroutine
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error deleting account")
                // Reached when deleteAccount throws, so DeleteInProgressReducer never ran;
                // DeleteErrorReducer clears isDeleting itself and keeps the exception.
                updateState(DeleteErrorReducer(e))
            }
        }
    }
}
