package co.qualerex.nearbysites

import co.qualerex.api.SiteSummary
import java.time.Instant
import okhttp3.HttpUrl

/** Sites stay null until a list has loaded. */
data class NearbySitesState(
    val sites: List<Site>? = null,
    val loading: Boolean = true,
    val error: LoadError? = null,
) {
    data class Site(
        val id: String,
        val name: String,
        val address: String,
        val urlPath: String,
        val logoUrl: HttpUrl?,
    ) {
        // The address is masked in the string form.
        override fun toString() = "Site(id=$id, name=$name, address=\u2588\u2588, urlPath=$urlPath, logoUrl=$logoUrl)"
    }

    sealed interface LoadError {
        data class Failed(val exception: Exception) : LoadError
    }
}

/** What tapping a nearby site leads to. */
sealed interface SiteAction {
    /** No pass: check in at the site. */
    data class Select(override val site: NearbySitesState.Site) : SiteAction, CheckInEvent.Checked

    /** A pass at another site: the user must check out of it first. */
    data class Switch(val siteName: String, val expiry: Instant) : SiteAction

    /** Already checked in here. */
    object None : SiteAction
}

/** What the screen hands on to the check-in flow or the navigation. */
sealed interface CheckInEvent {
    interface Checked : CheckInEvent {
        val site: NearbySitesState.Site
    }

    object Back : CheckInEvent
}

/** The site's id doubles as its path in the check-in URL. */
internal fun SiteSummary.toSite() = NearbySitesState.Site(id, name, address ?: "", id, squareLogo)
