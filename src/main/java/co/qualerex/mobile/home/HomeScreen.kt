package co.qualerex.mobile.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.home.ui.HeaderItem
import co.qualerex.R
import co.qualerex.accesscontrol.CredentialStatusBadge
import co.qualerex.accesscontrol.StatusBadgeStatus
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The Home tab: the current pass, the user's sites, the sites nearby, the upcoming invitations,
 * the access credential and an active roll call.
 */
@Composable
fun HomeScreen(
    state: HomeState,
    onRefresh: () -> Unit,
    onSiteClick: (String) -> Unit,
    onRequestPermission: () -> Unit,
    onOpenSettings: () -> Unit,
    onRollCallClick: () -> Unit,
    onPassClick: () -> Unit = {},
    onUpcomingClick: () -> Unit = {},
    onSeeAllSites: () -> Unit = {},
    onNearbySites: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        state.error?.let {
            Row(stringResource(R.string.home_error))
            TextButton(onClick = onRefresh) { Text(stringResource(R.string.home_retry)) }
        }
        val content = state.content ?: return@Column
        content.pass?.let { pass ->
            Row(stringResource(R.string.home_pass_at, pass.site.name), onClick = onPassClick)
            Row(pass.visitorType.name)
            if (pass.isPendingApproval) Row(stringResource(R.string.home_pass_pending))
        }
        Row(stringResource(R.string.check_in_history_title), onClick = onHistoryClick)
        when (val rollCall = content.rollCallStatus) {
            is HomeState.RollCallStatus.Active -> Row(
                stringResource(
                    R.string.home_roll_call,
                    rollCall.passes.count { it.isAccounted },
                    rollCall.passes.size,
                ),
                onClick = onRollCallClick,
            )
            else -> Unit
        }
        HeaderItem(stringResource(R.string.home_my_sites), showButton = content.hasMoreMySites, onButtonClick = onSeeAllSites)
        if (content.mySites.isEmpty()) Row(stringResource(R.string.home_no_sites))
        content.mySites.forEach { site -> Row(site.name, site.address, onClick = { onSiteClick(site.id) }) }
        val nearbySites = content.nearbySites
        HeaderItem(stringResource(R.string.home_nearby_sites), showButton = nearbySites is HomeState.NearbySitesState.Available, onButtonClick = onNearbySites)
        when (val nearby = nearbySites) {
            is HomeState.NearbySitesState.Available -> {
                if (nearby.sites.isEmpty()) Row(stringResource(R.string.home_no_nearby_sites))
                nearby.sites.forEach { site -> Row(site.name, site.address, onClick = { onSiteClick(site.id) }) }
            }
            is HomeState.NearbySitesState.PermissionRequired -> {
                Row(stringResource(R.string.home_location_permission))
                if (nearby.isDeniedPermanently) {
                    TextButton(onClick = onOpenSettings) { Text(stringResource(R.string.home_open_settings)) }
                } else {
                    TextButton(onClick = onRequestPermission) { Text(stringResource(R.string.home_allow_location)) }
                }
            }
            HomeState.NearbySitesState.UnavailableSites -> Row(stringResource(R.string.home_location_off))
            null -> Unit
        }
        HeaderItem(stringResource(R.string.home_upcoming), showButton = content.hasMoreUpcomingInvites, onButtonClick = onUpcomingClick)
        if (content.upcomingInvites.isEmpty()) Row(stringResource(R.string.home_no_invites))
        content.upcomingInvites.forEach { invite ->
            // A row opens the upcoming list, where the invitation checks in.
            Row(invite.siteName, "${DATE.format(invite.interval.start)} · ${invite.visitorTypeName}", onClick = onUpcomingClick)
        }
        content.credential?.let { credential ->
            HeaderItem(stringResource(R.string.home_credential))
            Row(credential.providerId)
            CredentialStatusBadge(credential.status.toBadgeStatus(), Modifier.padding(horizontal = 16.dp))
        }
    }
}

/** The badge's status for the card's; every lapsed or withdrawn credential shows as deactivated. */
private fun HomeState.Credential.CredentialStatus.toBadgeStatus() = when (this) {
    HomeState.Credential.CredentialStatus.ActiveStatus -> StatusBadgeStatus.Active
    HomeState.Credential.CredentialStatus.PendingStatus -> StatusBadgeStatus.Provisioning
    HomeState.Credential.CredentialStatus.ExpiredStatus,
    HomeState.Credential.CredentialStatus.RevokedStatus,
    HomeState.Credential.CredentialStatus.SuspendedStatus,
    HomeState.Credential.CredentialStatus.RejectedStatus -> StatusBadgeStatus.Deactivated
}

private val DATE = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault())

@Composable
private fun Row(title: String, subtitle: String? = null, onClick: (() -> Unit)? = null) {
    val modifier = Modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it }
    Column(modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(title)
        subtitle?.let { Text(it) }
    }
}
