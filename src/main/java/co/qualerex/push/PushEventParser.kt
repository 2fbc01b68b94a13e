/*
 * Turns a push event name and its optional map payloads into a Message. Most names return a fixed
 * Message value. The rest are decoded by a lazily built Moshi adapter from an already-parsed JSON
 * map, on the injected dispatcher, and then passed to a mapping function. PASS_PRINT reads the
 * print map, while the other decoded events read data. Unknown names throw
 * IllegalArgumentException, and knownEvents holds the same 28 names as the when branches, so
 * adding an event means editing both.
 */
package co.qualerex.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runInterruptible

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
class PushEventParser(moshi: Moshi, private val defaultDispatcher: CoroutineDispatcher) {

    /**
     * Adapters are built on first use, so constructing the parser creates none of them;
     * inviteAdapter serves the three INVITATION_* events.
     */
    private val directMessageAdapter by lazy { moshi.adapter<DirectMessagePayload>() }
    private val displayUpdateAdapter by lazy { moshi.adapter<DisplayUpdatePayload>() }
    private val inviteAdapter by lazy { moshi.adapter<InvitePayload>() }
    private val credentialAcceptedAdapter by lazy { moshi.adapter<CredentialAcceptedPayload>() }
    private val credentialRejectedAdapter by lazy { moshi.adapter<CredentialRejectedPayload>() }
    private val credentialRevokedAdapter by lazy { moshi.adapter<CredentialRevokedPayload>() }
    private val displayPrintAdapter by lazy { moshi.adapter<DisplayPrintResponse>() }

    /**
     * Only PASS_PRINT reads print, and every other decoded branch reads data. For example,
     * parseEvent("PASS_PRINT", someData) leaves print at its null default and fails inside
     * parseAndMap with IllegalStateException. Each ::toMessage reference resolves to the overload
     * whose parameter matches the adapter's type.
     */
    suspend fun parseEvent(event: String, data: Map<String, Any>?, print: Map<String, Any>? = null): Message = when (event) {
        "AUTHORIZATION_REQUEST" -> Message.Idle
        "DISPLAY_HOST_UPDATE" -> Message.Cleared
        "DISPLAY_LOGOUT" -> Message.Closed
        "PASS_PRINT" -> parseAndMap(displayPrintAdapter, print, ::toMessage)
        "TOKEN_EXPIRED_ERROR" -> Message.Retry
        "TOKEN_EXPIRED_CLOSED" -> Message.Reset
        "SINEPOINT_WEBSOCKETS_DISABLED" -> Message.Confirm
        "DISPLAY_UPDATE" -> parseAndMap(displayUpdateAdapter, data, ::toMessage)
        "DIRECT_MESSAGE" -> parseAndMap(directMessageAdapter, data, ::toMessage)
        "INVITATION_CREATED" -> parseAndMap(inviteAdapter, data, ::toCreatedMessage)
        "INVITATION_UPDATED" -> parseAndMap(inviteAdapter, data, ::toUpdatedMessage)
        "INVITATION_CANCELLED" -> parseAndMap(inviteAdapter, data, ::toCancelledMessage)
        "PASS_CREATED" -> Message.Stage.Running
        "PASS_ACCEPTED" -> Message.Stage.Preparing
        "PASS_REJECTED" -> Message.Stage.Failed
        "PASS_EXPIRED" -> Message.Stage.Finishing
        "PASS_CREATED_HOST" -> Message.Stage.Paused
        "PASS_CREATED_HOST_PENDING" -> Message.Stage.Resuming
        "PASS_ACCEPTED_HOST" -> Message.Stage.Queued
        "PASS_REJECTED_HOST" -> Message.Stage.Aborted
        "PASS_EXPIRED_HOST" -> Message.Stage.Finished
        "USER_PERMISSIONS_CHANGED" -> Message.Dismiss
        "INTEGRATION_CREDENTIAL_REQUEST_APPROVED" -> parseAndMap(credentialAcceptedAdapter, data, ::toMessage)
        "INTEGRATION_CREDENTIAL_REQUEST_REJECTED" -> parseAndMap(credentialRejectedAdapter, data, ::toMessage)
        "INTEGRATION_CREDENTIAL_REVOKED" -> parseAndMap(credentialRevokedAdapter, data, ::toMessage)
        "NOTIFY_WORKFLOW_RESPONSE_CREATED_PENDING_EVENT" -> Message.Alert.Caution
        "NOTIFY_WORKFLOW_RESPONSE_APPROVED_EVENT" -> Message.Alert.Info
        "NOTIFY_WORKFLOW_RESPONSE_REJECTED_EVENT" -> Message.Alert.Critical
        else -> throw IllegalArgumentException("Unknown event: $event")
    }

    /**
     * Shared decode path: checks the payload is present, converts it with the adapter, then
     * applies the mapper.
     */
    private suspend fun <ParsedType, MessageType : Message> parseAndMap(adapter: JsonAdapter<ParsedType>, payload: Map<String, Any>?, mapper: (ParsedType) -> MessageType): MessageType {
        // A missing payload throws IllegalStateException here, before any decoding work starts.
        checkNotNull(payload) { "Expected non-null payload" }
        // runInterruptible runs the decode on defaultDispatcher and interrupts it if the calling
        // coroutine is cancelled. Moshi decoding exceptions propagate unchanged, and a decoded
        // null throws IllegalStateException.
        val parsed = runInterruptible(defaultDispatcher) { adapter.fromJsonValue(payload) }
            ?: error("Expected to parse a non-null value from payload")
        // The mapper's concrete Message subtype is returned, so callers of this helper keep the
        // narrower type.
        return mapper(parsed)
    }

    companion object {
        /**
         * Contains exactly the names that parseEvent handles, so a name that passes a check
         * against this set will not hit the else branch.
         */
        val knownEvents = setOf(
            "AUTHORIZATION_REQUEST",
            "DISPLAY_HOST_UPDATE",
            "DISPLAY_LOGOUT",
            "PASS_PRINT",
            "TOKEN_EXPIRED_ERROR",
            "TOKEN_EXPIRED_CLOSED",
            "SINEPOINT_WEBSOCKETS_DISABLED",
            "DISPLAY_UPDATE",
            "DIRECT_MESSAGE",
            "INVITATION_CREATED",
            "INVITATION_UPDATED",
            "INVITATION_CANCELLED",
            "PASS_CREATED",
            "PASS_ACCEPTED",
            "PASS_REJECTED",
            "PASS_EXPIRED",
            "PASS_CREATED_HOST",
            "PASS_CREATED_HOST_PENDING",
            "PASS_ACCEPTED_HOST",
            "PASS_REJECTED_HOST",
            "PASS_EXPIRED_HOST",
            "USER_PERMISSIONS_CHANGED",
            "INTEGRATION_CREDENTIAL_REQUEST_APPROVED",
            "INTEGRATION_CREDENTIAL_REQUEST_REJECTED",
            "INTEGRATION_CREDENTIAL_REVOKED",
            "NOTIFY_WORKFLOW_RESPONSE_CREATED_PENDING_EVENT",
            "NOTIFY_WORKFLOW_RESPONSE_APPROVED_EVENT",
            "NOTIFY_WORKFLOW_RESPONSE_REJECTED_EVENT",
        )
    }
}
