/*
 * Handles a check-out event by passing its pass action to the pass controller's checkIn. A user
 * abort is logged and ends the call, while any other exception reaches the caller.
 */
package co.qualerex.location.geofence

import events.SecurePrefsStore
import co.qualerex.pass.PassController
import co.qualerex.pass.UserAbortedCancellationException
import logging.Logger

class CheckOutHandler(
    private val passManager: PassController
) {

    private val logger = Logger(CheckOutHandler::class.java.name)

    suspend fun handleCheckOut(checkOutEvent: SecurePrefsStore) {
        try {
            passManager.checkIn(checkOutEvent.passAction)
        } catch (ex: UserAbortedCancellationException) {
            logger.info(ex, "User cancelled auto check-in attempt - stopping further processing for $checkOutEvent")
            return
        }
    }

}
