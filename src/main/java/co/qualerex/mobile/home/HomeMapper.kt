/*
 * Turns domain and service models for sites, passes, invites, roll calls and credentials into the
 * HomeState types the home screen shows. Most fields are copied one to one. A few values are
 * derived instead: host check-in from a host id, pending approval from the pass status, the
 * visible roll-call sites and passes from the selection, and a credential only when all of its
 * parts are known. Lists become immutable lists, so the mapped state cannot be changed afterwards.
 */
package co.qualerex.mobile.home

import co.qualerex.accesscontrol.AccessControlState
import co.qualerex.accesscontrol.StatusBadgeStatus
import co.qualerex.invites.UpcomingInvite
import co.qualerex.rollcall.service.PassData
import co.qualerex.rollcall.service.SiteData
import co.qualerex.rollcall.service.SyncState
import co.qualerex.sites.ConnectedSite
import kotlinx.collections.immutable.toImmutableList
import app.pass.PassState.Pass
import app.sites.NearbySite
import app.sites.NearbyState
import visitor.VisitorType

/**
 * A connected site carries no credential status of its own, so none is shown on it.
 */
internal fun ConnectedSite.toSiteUi(): HomeState.MySite =
    HomeState.MySite(
        id = id,
        name = name,
        address = address,
        logoUrl = logoUrl,
        status = null
    )

internal fun NearbySite.toNearbySiteUi(): HomeState.NearbySite =
    HomeState.NearbySite(
        id = id,
        name = name,
        address = address,
        logoUrl = logoUrl
    )

/**
 * Each NearbyState case maps to exactly one UI case, and only Available carries sites, each mapped
 * by toNearbySiteUi.
 */
internal fun NearbyState.toNearbySitesUi(): HomeState.NearbySitesState =
    when (this) {
        is NearbyState.Available -> HomeState.NearbySitesState.Available(
            sites = sites.map { it.toNearbySiteUi() }.toImmutableList()
        )
        is NearbyState.Unavailable -> HomeState.NearbySitesState.UnavailableSites
        is NearbyState.PermissionRequired -> HomeState.NearbySitesState.PermissionRequired(
            isDeniedPermanently = isDeniedPermanently
        )
    }

internal fun Pass.toPassUi(): HomeState.Pass =
    HomeState.Pass(
        site = site.toPassSiteUi(),
        visitorType = visitorType.toVisitorTypeUi(),
        isCheckedInAsHost = !checkedInHostId.isNullOrEmpty(),
        isPendingApproval = status is Pass.PassStatus.Pending,
        credentialProviderId = credential?.id
    )

private fun PassData.toRollCallPassUi(): HomeState.RollCallPass =
    HomeState.RollCallPass(
        id = id,
        firstName = firstName,
        lastName = lastName,
        photoUrl = photoUrl,
        email = email,
        mobile = mobile,
        siteId = siteId,
        isAccounted = isAccounted
    )

private fun SiteData.toRollCallSiteUi(): HomeState.RollCallSite =
    HomeState.RollCallSite(
        id = id,
        name = name
    )

internal fun SyncState.toRollCallUi(): HomeState.RollCallStatus? =
    when (this) {
        // Idle still produces a roll-call state in its inactive form, while Closed produces null,
        // meaning no roll-call state at all.
        SyncState.Idle -> HomeState.RollCallStatus.InactiveRollCall
        SyncState.Closed -> null
        is SyncState.Active -> {
            // When some sites are selected, only those sites and their passes are shown
            val filteredSites = sites.filter { it.isSelected }
            // For example, sites A (selected) and B, with pass a1 on A and b1 on B, give site A
            // and pass a1. With nothing selected, both sites and both passes are kept, including
            // any pass whose site is in neither list.
            val (visibleSites, visiblePasses) = if (filteredSites.isEmpty()) {
                sites to passes
            } else {
                val ids = filteredSites.map { it.id }
                filteredSites to passes.filter { it.siteId in ids }
            }
            HomeState.RollCallStatus.Active(
                passes = visiblePasses.map { it.toRollCallPassUi() }.toImmutableList(),
                sites = visibleSites.map { it.toRollCallSiteUi() }.toImmutableList(),
                lastUpdated = lastUpdated
            )
        }
    }

internal fun Pass.Site.toPassSiteUi(): HomeState.Pass.Site =
    HomeState.Pass.Site(
        id = id,
        name = name,
        logoUrl = logoUrl
    )

internal fun UpcomingInvite.toInviteUi(): HomeState.UpcomingInvite =
    HomeState.UpcomingInvite(
        id = id,
        interval = date,
        siteId = siteId,
        siteName = siteName,
        siteAddress = siteAddress,
        hostId = hostId,
        visitorTypeId = visitorTypeId,
        visitorTypeName = visitorTypeName,
        visitorTypeColor = visitorTypeColor,
        host = host,
        companyName = companyName
    )

internal fun VisitorType.toVisitorTypeUi(): HomeState.Pass.VisitorType =
    HomeState.Pass.VisitorType(
        name = name
    )

/**
 * The when has no else branch, so any new status must be mapped here before this compiles.
 */
internal fun StatusBadgeStatus.toAccessStatus(): HomeState.Credential.CredentialStatus {
    return when (this) {
        StatusBadgeStatus.Active -> HomeState.Credential.CredentialStatus.ActiveStatus
        StatusBadgeStatus.Provisioning,
        StatusBadgeStatus.Issuing,
        StatusBadgeStatus.Installing -> HomeState.Credential.CredentialStatus.PendingStatus
        StatusBadgeStatus.Deactivated -> HomeState.Credential.CredentialStatus.RevokedStatus
    }
}

/**
 * The credential of the given site; none while the user holds no credential or no site is known.
 */
internal fun AccessControlState.toAccessControlUi(siteId: String?): HomeState.Credential? {
    // The checks run in order: credential id, then site id, then status. The first missing value
    // makes the whole function return null, even when it is found inside the constructor
    // arguments.
    val id = credentialId ?: return null
    return HomeState.Credential(
        providerId = id,
        siteId = siteId ?: return null,
        status = (status ?: return null).toAccessStatus()
    )
}
