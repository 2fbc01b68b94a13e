/*
 * Holds the draft message for one pass and sends it through ApprovalsService. setMessage replaces
 * the text, and sendMessage posts the trimmed text. The outcome arrives as a single Sent or Failed
 * event, while isSending marks the request as in flight.
 */
package co.qualerex.hostapprovals.details.directmessage

import app.mvi.MviViewModel
import co.qualerex.api.ApprovalsService
import co.qualerex.api.DirectMessageRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.Logger

/** A message from the host to the visitor of a pass. */
class DirectMessageViewModel(
    private val data: DirectMessageDialogData,
    private val approvalsService: ApprovalsService,
) : MviViewModel<DirectMessageViewModel.State, DirectMessageViewModel.Event>(State(data.visitorName)) {

    private val logger = Logger(DirectMessageViewModel::class.java.name)

    data class State(val visitorName: String, val message: String = "", val isSending: Boolean = false)

    sealed interface Event {
        object Sent : Event

        data class Failed(val exception: Exception) : Event
    }

    fun interface Factory {
        fun create(data: DirectMessageDialogData): DirectMessageViewModel
    }

    fun setMessage(message: String) = setState { it.copy(message = message) }

    fun sendMessage() {
        // The text is read and trimmed when sendMessage is called, so edits made during the send
        // do not change what is sent.
        val message = currentState.message.trim()
        launch {
            setState { it.copy(isSending = true) }
            try {
                approvalsService.sendMessage(data.passId, DirectMessageRequest(message))
                sendEvent(Event.Sent)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Message to pass ${data.passId} not sent")
                sendEvent(Event.Failed(e))
            }
            // Runs after both success and failure, so the form leaves its sending state either
            // way.
            setState { it.copy(isSending = false) }
        }
    }
}
