package co.qualerex.invites

import app.pass.PassState
import co.qualerex.domain.VisitorTypeColor
import interval.ActiveInterval
import kotlinx.collections.immutable.ImmutableList

/**
 * The upcoming invitations screen: the invites (null until loaded) and the pass the user holds,
 * which the screen offers to check out of.
 */
data class UpcomingUiState(
    val invites: ImmutableList<Invite>? = null,
    val pass: Pass? = null,
    val loading: Boolean = false,
    val error: Error? = null,
) {
    data class Invite(
        val id: String,
        val siteId: String,
        val interval: ActiveInterval,
        val title: String,
        val subtitle: String,
        val location: String,
        val color: VisitorTypeColor,
        val visitorTypeId: String,
    )

    data class Pass(val id: String, val siteId: String, val siteName: String)

    data class Error(val exception: Exception)
}

internal fun UpcomingInvite.toUiModel() =
    UpcomingUiState.Invite(id, siteId, date, siteName, visitorTypeName, siteAddress, visitorTypeColor, visitorTypeId)

internal fun PassState.Pass.toPassUiModel() = UpcomingUiState.Pass(id, site.id, site.name)
