package co.qualerex.mobile.home

import co.qualerex.accesscontrol.AccessControl
import co.qualerex.invites.UpcomingInvite
import co.qualerex.mysites.SiteStatus
import co.qualerex.rollcall.service.PassData
import co.qualerex.rollcall.service.SiteData
import co.qualerex.rollcall.service.SyncState
import invite.HostInfo
import kotlinx.collections.immutable.toImmutableList
import app.pass3.PassState.Pass2
import sitelist.SiteListItem
import sites.NearbySite
import app.sites.NearbyState
import visitors.VisitorType

private val UpcomingInvite.Host2.toInviteInfo: HostInfo
    get() = HostInfo(
        id = id,
        firstName = firstName,
        lastName = lastName
    )

internal val SiteListItem.toSiteSummary: HomeState.MySite
    get() = HomeState.MySite(
        siteId = id,
        name = name,
        address = address,
        logoUrl = logoUrl,
        siteStatus = status?.toSiteStatus()
    )

internal val NearbySite.toRosterEntry: HomeState.NearbySite
    get() = HomeState.NearbySite(
        siteId = id,
        name = name,
        address = address,
        logoUrl = logoUrl
    )

internal val NearbyState.toRosterState: HomeState.NearbySitesState
    get() = when (this) {
        is NearbyState.Available -> HomeState.NearbySitesState.AvailableSites(
            sites = sites.map { it.toRosterEntry }.toImmutableList()
        )
        is NearbyState.Unavailable -> HomeState.NearbySitesState.UnavailableSites
        is NearbyState.PermissionRequired -> HomeState.NearbySitesState.PermissionRequiredSites(
            deniedPermanently = deniedPermanently
        )
    }

internal val Pass2.toAttendanceModel: HomeState.Pass2
    get() = HomeState.Pass2(
        site = site.toAttendanceSummary,
        visitorType = visitorType.toMemberInfo,
        isCheckedIn = !checkedInHostId.isNullOrEmpty(),
        isCheckingIn = status is Pass2.PassStatus.Pending,
        credentialId = credential?.credentialId
    )

private val PassData.toSessionModel: HomeState.RollCallPass2
    get() = HomeState.RollCallPass2(
        passId = passId,
        firstName = firstName,
        lastName = lastName,
        photoUrl = photoUrl,
        email = email,
        mobile = mobile,
        siteId = siteId,
        fromAnticookie = isAccounted
    )

private val SiteData.toRecordModel: HomeState.RollCallSite2
    get() = HomeState.RollCallSite2(
        siteId = siteId,
        name = siteName
    )

internal val SyncState.toRollcallState: HomeState.RollCallStatus?
    get() = when (this) {
        SyncState.Idle -> HomeState.RollCallStatus.InactiveRollCall
        // Closed gives null rather than InactiveRollCall, so callers can tell a closed roll call
        // apart from an idle one.
        SyncState.Closed -> null
        is SyncState.Active -> {
            // When some sites are selected, only those sites and their passes are shown
            val filteredSites = sites.filter { it.isSelected }
            // No selected sites means every site and every pass is shown. For example, with sites
            // A, B and C and only B selected, the result holds site B and just the passes whose
            // siteId is B.
            val (visibleSites, visiblePasses) = if (filteredSites.isEmpty()) {
                sites to passes
            } else {
                val ids = filteredSites.map { it.siteId }
                filteredSites to passes.filter { it.siteId in ids }
            }
            HomeState.RollCallStatus.ActiveRollCall(
                passes = visiblePasses.map { it.toSessionModel }.toImmutableList(),
                sites = visibleSites.map { it.toRecordModel }.toImmutableList(),
                lastUpdated = lastUpdated
            )
        }
    }

internal val Pass2.Site2.toAttendanceSummary: HomeState.Pass2.PassSite
    get() = HomeState.Pass2.PassSite(
        siteId = id,
        name = name,
        logoUrl = logoUrl
    )

internal val UpcomingInvite.toInviteModel: HomeState.UpcomingInvite
    get() = HomeState.UpcomingInvite(
        inviteId = inviteId,
        date = date,
        siteId = siteId,
        siteName = siteName,
        siteAddress = siteAddress,
        hostId = hostId,
        visitorTypeId = visitorTypeId,
        visitorTypeName = visitorTypeName,
        visitorTypeColor = visitorTypeColor,
        host = host?.toInviteInfo,
        companyName = companyName
    )

internal val VisitorType.toMemberInfo: HomeState.Pass2.PassVisitorType
    get() = HomeState.Pass2.PassVisitorType(
        id = id
    )

/**
 * The when has no else branch, so any new Status subtype must be mapped here before this compiles.
 */
internal fun AccessControl.Status.toAccessStatus(): HomeState.Credential.CredentialStatus {
    return when (this) {
        is AccessControl.Status.Active -> HomeState.Credential.CredentialStatus.ActiveStatus
        is AccessControl.Status.Pending -> HomeState.Credential.CredentialStatus.PendingStatus
        is AccessControl.Status.Rejected -> HomeState.Credential.CredentialStatus.RejectedStatus
        is AccessControl.Status.Revoked -> HomeState.Credential.CredentialStatus.RevokedStatus
        is AccessControl.Status.Suspended -> HomeState.Credential.CredentialStatus.SuspendedStatus
        is AccessControl.Status.Expired -> HomeState.Credential.CredentialStatus.ExpiredStatus
    }
}

internal fun SiteStatus.toSiteStatus(): HomeState.Credential.CredentialStatus {
    return when (this) {
        is SiteStatus.Active -> HomeState.Credential.CredentialStatus.ActiveStatus
        is SiteStatus.Pending -> HomeState.Credential.CredentialStatus.PendingStatus
        is SiteStatus.Revoked -> HomeState.Credential.CredentialStatus.RejectedStatus
        is SiteStatus.Suspended -> HomeState.Credential.CredentialStatus.RevokedStatus
    }
}

/**
 * The credential status is taken from the user's status, not from the credential itself.
 */
internal fun AccessControl.User.toAccessUser(): HomeState.Credential {
    return HomeState.Credential(
        credentialId = credential.id,
        orgName = orgName,
        credentialStatus = status.toAccessStatus()
    )
}
