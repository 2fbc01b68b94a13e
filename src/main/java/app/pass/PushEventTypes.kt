/*
 * Builds the set of push event types. Each entry binds a message type identifier to a Moshi
 * adapter for its payload and to a constructor that takes that payload. Five identifiers carry a
 * Pass and map to PassEvent constructors, and three carry an ApprovalDataType.Permit and map to
 * PermitState subclasses. toHandler exposes a PushMessageHandler under the EventHandler type.
 */
package app.pass

import app.push.EventHandler
import app.push.EventType
import app.push.eventType
import co.qualerex.api.ApprovalDataType
import co.qualerex.api.Pass
import com.squareup.moshi.Moshi

class PushEventTypes {

    /**
     * Returns the argument unchanged; only the declared type widens to EventHandler.
     */
    fun toHandler(pushMessageHandler: PushMessageHandler): EventHandler {
        return pushMessageHandler
    }

    fun createEventTypes(
        moshi: Moshi,
    ): Set<EventType<*>> {
        // All five pass adapters target the same Pass class; each identifier simply gets its own
        // variable.
        val passCreatedAdapter = moshi.adapter(Pass::class.java)
        val passCreatedPendingAdapter = moshi.adapter(Pass::class.java)
        val passAcceptedAdapter = moshi.adapter(Pass::class.java)
        val passRejectedAdapter = moshi.adapter(Pass::class.java)
        val passExpiredAdapter = moshi.adapter(Pass::class.java)

        // The three permit adapters likewise share ApprovalDataType.Permit, so the
        // identifier-to-PermitState mapping alone decides the reported state.
        val permitAdapter = moshi.adapter(ApprovalDataType.Permit::class.java)
        val permitAcceptedAdapter = moshi.adapter(ApprovalDataType.Permit::class.java)
        val permitRejectedAdapter = moshi.adapter(ApprovalDataType.Permit::class.java)

        // A new event needs one more entry here, and the unpack constructor's parameter type must
        // match the adapter's type, as PermitState::Approved does with a Permit adapter.
        return setOf(
            eventType(
                typeIdentifier = "PASS_CREATED_HOST",
                dataType = passCreatedAdapter,
                unpack = PassEvent::Created
            ),
            eventType(
                typeIdentifier = "PASS_CREATED_HOST_PENDING",
                dataType = passCreatedPendingAdapter,
                unpack = PassEvent::CreatedPending
            ),
            eventType(
                typeIdentifier = "PASS_ACCEPTED_HOST",
                dataType = passAcceptedAdapter,
                unpack = PassEvent::Accepted
            ),
            eventType(
                typeIdentifier = "PASS_REJECTED_HOST",
                dataType = passRejectedAdapter,
                unpack = PassEvent::Rejected
            ),
            eventType(
                typeIdentifier = "PASS_EXPIRED_HOST",
                dataType = passExpiredAdapter,
                unpack = PassEvent::Expired
            ),
            eventType(
                typeIdentifier = "NOTIFY_WORKFLOW_RESPONSE_CREATED_PENDING_EVENT",
                dataType = permitAdapter,
                unpack = PermitState::CreatedPending
            ),
            eventType(
                typeIdentifier = "NOTIFY_WORKFLOW_RESPONSE_APPROVED_EVENT",
                dataType = permitAcceptedAdapter,
                unpack = PermitState::Approved
            ),
            eventType(
                typeIdentifier = "NOTIFY_WORKFLOW_RESPONSE_REJECTED_EVENT",
                dataType = permitRejectedAdapter,
                unpack = PermitState::Declined
            )
        )
    }
}
