/*
 * Turns push payloads into the app's Message types. Each public static entry point hands its
 * payload straight to one private builder, and each builder copies fields into a new Message
 * subtype. No state is shared, so calls can come in any order. Three entry points take the same
 * InvitePayload and differ only in which Appointment subtype they create. The credential builders
 * copy the provider and site ids, and the direct-message builder also maps a type enum and an
 * optional override length in minutes.
 */
package co.qualerex.push;

import Rd.n;

import Ud.b_2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class PushMessageMapper {

    /**
     * Returns an Appointment.Cancelled from the invite payload; the two other InvitePayload entry
     * points put the same four fields into Created and Updated instead.
     */
    public static final Message.Appointment.Cancelled toInviteMessage(InvitePayload payload) {
        return buildInviteMessage(payload);
    }

    public static final Message.Appointment.Created toInviteMessageAlt(InvitePayload payload) {
        return buildInviteMessageAlt(payload);
    }

    /**
     * Accepted, Rejected and Revoked each take their own payload class but carry the same two
     * values, provider id then site id.
     */
    public static final Message.Decision.Accepted toCredentialAccepted(CredentialAcceptedPayload payload) {
        return buildCredentialAccepted(payload);
    }

    public static final Message.Decision.Rejected toCredentialRejected(CredentialRejectedPayload payload) {
        return buildCredentialRejected(payload);
    }

    public static final Message.Decision.Revoked toCredentialRevoked(CredentialRevokedPayload payload) {
        return buildCredentialRevoked(payload);
    }

    /**
     * See the builder for the type mapping and for how a missing override length stays null.
     */
    public static final Message.DirectMessage toDirectMessage(DirectMessagePayload payload) {
        return buildDirectMessage(payload);
    }

    public static final Message.DisplayUpdate toDisplayUpdate(DisplayUpdatePayload payload) {
        return buildDisplayUpdate(payload);
    }

    /**
     * Unlike the other entry points this one takes a print response, and pairs its request id with
     * its badge in a PrintBadge.
     */
    public static final Message.PrintBadge toDisplayPrintResponse(DisplayPrintResponse response) {
        return buildDisplayPrintResponse(response);
    }

    public static final Message.Appointment.Updated toInviteMessageVariant(InvitePayload payload) {
        return buildInviteMessageVariant(payload);
    }

    /**
     * Builder for Message.Appointment.Cancelled.
     */
    private static final Message.Appointment.Cancelled buildInviteMessage(InvitePayload payload) {
        // The inviter name is read through getInviter(), so a null inviter makes getName() throw a
        // NullPointerException; the last argument combines validFrom and validUntil through n.c.
        return new Message.Appointment.Cancelled(
                payload.getInviteId(),
                payload.getTitle(),
                payload.getInviter().getName(),
                n.c(payload.getValidFrom(), payload.getValidUntil())
        );
    }

    /**
     * Builder for Message.Appointment.Created.
     */
    private static final Message.Appointment.Created buildInviteMessageAlt(InvitePayload payload) {
        return new Message.Appointment.Created(
                payload.getInviteId(),
                payload.getTitle(),
                payload.getInviter().getName(),
                n.c(payload.getValidFrom(), payload.getValidUntil())
        );
    }

    /**
     * Builder for Message.Decision.Accepted.
     */
    private static final Message.Decision.Accepted buildCredentialAccepted(CredentialAcceptedPayload payload) {
        return new Message.Decision.Accepted(
                payload.getProviderId(),
                payload.getSiteId()
        );
    }

    /**
     * Builder for Message.Decision.Rejected.
     */
    private static final Message.Decision.Rejected buildCredentialRejected(CredentialRejectedPayload payload) {
        return new Message.Decision.Rejected(
                payload.getProviderId(),
                payload.getSiteId()
        );
    }

    /**
     * Builder for Message.Decision.Revoked.
     */
    private static final Message.Decision.Revoked buildCredentialRevoked(CredentialRevokedPayload payload) {
        return new Message.Decision.Revoked(
                payload.getProviderId(),
                payload.getSiteId()
        );
    }

    /**
     * Builder for Message.DirectMessage.
     */
    private static final Message.DirectMessage buildDirectMessage(DirectMessagePayload payload) {
        // Each payload type maps by name to the DirectMessage type of the same name. Any other
        // constant reaches the default branch and throws NoWhenBranchMatchedException, and a null
        // type throws NullPointerException at the switch.
        Message.DirectMessage.Type msgType;
        switch (payload.getType()) {
            case MESSAGE:
                msgType = Message.DirectMessage.Type.MESSAGE;
                break;
            case WARNING:
                msgType = Message.DirectMessage.Type.WARNING;
                break;
            case EMERGENCY:
                msgType = Message.DirectMessage.Type.EMERGENCY;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        String text = payload.getText();
        // A null override stays null in the message; a value such as 15 becomes a Duration of 15
        // minutes before b_2.h wraps it.
        Integer overrideDurationMinutes = payload.getOverrideDurationMinutes();
        // The minutes are turned into a boxed Kotlin duration
        b_2 overrideDuration = overrideDurationMinutes != null
                ? b_2.h(DurationKt.toDuration(
                overrideDurationMinutes.intValue(), DurationUnit.MINUTES))
                : null;
        // The fourth constructor argument is always null here.
        return new Message.DirectMessage(msgType, text, overrideDuration, null);
    }

    /**
     * Builder for Message.DisplayUpdate.
     */
    private static final Message.DisplayUpdate buildDisplayUpdate(DisplayUpdatePayload payload) {
        // Only the display id is carried over from the payload.
        return new Message.DisplayUpdate(payload.getDisplayId());
    }

    /**
     * Builder for Message.PrintBadge.
     */
    private static final Message.PrintBadge buildDisplayPrintResponse(DisplayPrintResponse response) {
        return new Message.PrintBadge(response.getRequestId(), response.getBadge());
    }

    /**
     * Builder for Message.Appointment.Updated.
     */
    private static final Message.Appointment.Updated buildInviteMessageVariant(InvitePayload payload) {
        // Same four fields in the same order as the other two appointment builders; only the
        // created subtype differs.
        return new Message.Appointment.Updated(
                payload.getInviteId(),
                payload.getTitle(),
                payload.getInviter().getName(),
                n.c(payload.getValidFrom(), payload.getValidUntil())
        );
    }
}
