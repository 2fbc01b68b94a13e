/*
 * Builds the upcoming invitations from the API: observeInvites fetches once at start and again on
 * every refresh emission, keeps those that end after now, sorts them by start and maps each one to
 * the domain model; upcoming trims that list.
 */
package co.qualerex.invites

import app.api.ApiService
import co.qualerex.api.Invitation
import interval.ActiveInterval
import java.time.Clock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import requirements.visitorTypeColor

/** The user's invitations that have not ended yet, soonest first; fetched again on each refresh signal. */
class UpcomingInvitesUseCase(private val api: ApiService, private val clock: Clock, private val refreshes: Flow<Unit>) {

    /**
     * onStart gives the first fetch without waiting for a refresh. The clock is read on each
     * fetch, so an invitation ending exactly now is dropped, and a failing call ends the flow with
     * its error.
     */
    fun observeInvites(): Flow<List<UpcomingInvite>> = refreshes.onStart { emit(Unit) }.map {
        val now = clock.instant()
        api.getInvitations()
            .filter { it.endDate.toInstant().isAfter(now) }
            .sortedBy { it.startDate }
            .map { it.toUpcomingInvite() }
    }

    /** At most [limit] of them. */
    fun upcoming(limit: Int): Flow<List<UpcomingInvite>> = observeInvites().map { it.take(limit) }
}

/**
 * host is set only when both hostId and hostDetails are present.
 */
private fun Invitation.toUpcomingInvite() = UpcomingInvite(
    id = id,
    date = ActiveInterval(startDate.toInstant(), endDate.toInstant()),
    siteId = siteId,
    siteName = siteDetails.name,
    siteAddress = siteDetails.address,
    hostId = hostId,
    hostFirstName = hostDetails?.firstName,
    hostLastName = hostDetails?.lastName,
    visitorTypeId = visitorTypeId,
    visitorTypeName = visitorTypeDetails.name,
    visitorTypeColor = visitorTypeColor(visitorTypeDetails.colorName),
    host = hostId?.let { id -> hostDetails?.let { UpcomingInvite.Host(id, it.firstName, it.lastName) } },
    companyName = companyDetails?.name,
)
