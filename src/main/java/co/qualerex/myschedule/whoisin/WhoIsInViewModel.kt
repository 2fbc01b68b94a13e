/*
 * Builds the "who is in" screen state in two steps. The constructor fills the sites straight from
 * the data. A task launched at creation then waits for the signed-in user and splits the members
 * into that user and everyone else. Until that task has run, currentEmployee and otherEmployees
 * stay null, which tells a list not yet split apart from an empty one.
 */
package co.qualerex.myschedule.whoisin

import app.mvi.MviViewModel
import co.qualerex.identity.AuthService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.first
import whoisin.CurrentEmployeeInfo
import whoisin.OtherEmployeeInfo

/** Who of the team is in on the day, by site: the user first, then the others. */
class WhoIsInViewModel(
    private val data: WhoIsInData,
    authService: AuthService,
) : MviViewModel<WhoIsInViewModel.State, Nothing>(State(data.sites.map { it.toItem() }.toImmutableList())) {

    data class State(
        val sites: ImmutableList<WhoIsInModel.SiteItem>,
        val currentEmployee: CurrentEmployeeInfo? = null,
        val otherEmployees: ImmutableList<OtherEmployeeInfo>? = null,
    )

    init {
        launchTask {
            val userId = authService.currentUser().first()?.id
            // A member with a null userId never counts as the user, even when no one is signed in
            // and userId is null, so such members always go to others.
            val (mine, others) = data.members.partition { it.userId != null && it.userId == userId }
            setState {
                copy(
                    currentEmployee = mine.firstOrNull()?.let {
                        CurrentEmployeeInfo(it.employeeId, it.userId, it.firstName, it.lastName, it.photoUrl, it.siteIds.toImmutableSet())
                    },
                    otherEmployees = others.map {
                        OtherEmployeeInfo(it.employeeId, it.userId, it.firstName, it.lastName, it.photoUrl, it.siteIds.toImmutableSet())
                    }.toImmutableList(),
                )
            }
        }
    }

    interface Factory {
        fun create(data: WhoIsInData): WhoIsInViewModel
    }
}

private fun WhoIsInData.Site.toItem() = WhoIsInModel.SiteItem(id, name, logoUrl)
