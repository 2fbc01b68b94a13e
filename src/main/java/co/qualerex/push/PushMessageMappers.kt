package co.qualerex.push

import kotlin.time.Duration.Companion.minutes
import time.Timestamp

internal fun toMessage(payload: DirectMessagePayload) = Message.DirectMessage(
    type = when (payload.type) {
        DirectMessagePayload.Type.MESSAGE -> Message.DirectMessage.Type.MESSAGE
        DirectMessagePayload.Type.WARNING -> Message.DirectMessage.Type.WARNING
        DirectMessagePayload.Type.EMERGENCY -> Message.DirectMessage.Type.EMERGENCY
    },
    message = payload.text,
    timeout = payload.overrideDurationMinutes?.minutes,
)

internal fun toMessage(payload: DisplayUpdatePayload) = Message.DisplayUpdate(payload.siteId)

internal fun toMessage(response: DisplayPrintResponse) = Message.PrintBadge(response.shouldPrint, response.badgeUrls)

internal fun toMessage(payload: CredentialAcceptedPayload) = Message.Decision.Accepted(payload.providerId, payload.siteId)

internal fun toMessage(payload: CredentialRejectedPayload) = Message.Decision.Rejected(payload.providerId, payload.siteId)

internal fun toMessage(payload: CredentialRevokedPayload) = Message.Decision.Revoked(payload.providerId, payload.siteId)

internal fun toCreatedMessage(payload: InvitePayload) =
    Message.Appointment.Created(payload.id, payload.siteId, payload.siteName, Timestamp(payload.date))

internal fun toUpdatedMessage(payload: InvitePayload) =
    Message.Appointment.Updated(payload.id, payload.siteId, payload.siteName, Timestamp(payload.date))

internal fun toCancelledMessage(payload: InvitePayload) =
    Message.Appointment.Cancelled(payload.id, payload.siteId, payload.siteName, Timestamp(payload.date))
