package co.qualerex.rollcall.service

import co.qualerex.api.CompleteRollCallRequest
import co.qualerex.api.Pass
import co.qualerex.api.RollCallPass
import co.qualerex.api.RollCallSite
import co.qualerex.api.SitePermissionInfo
import java.time.Instant
import java.time.format.DateTimeFormatter
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal object RollCallMappers {
    fun toCompleteRollCallRequest(
        call: Data.RollCall,
        completed: Instant
    ): CompleteRollCallRequest {
        val selectedSites = call.sites.filter { it.isSelected }
        // With no site selected, every site and pass is reported
        val (sites, passes) = if (selectedSites.isEmpty()) {
            call.sites to call.passes
        } else {
            val selectedSiteIds = selectedSites.map { it.id }
            // Example: with site A selected and site B not, and pass p1 at A and p2 at B, the
            // request lists only site A and pass p1.
            selectedSites to call.passes.filter { it.siteId in selectedSiteIds }
        }

        // Each reported pass lands in exactly one of accounted or notAccounted, because the two
        // filters test the same flag with opposite results.
        return CompleteRollCallRequest(
            startedAt = formatInstant(call.startedAt),
            completedAt = formatInstant(completed),
            sites = sites.map { it.toRollCallSite() },
            accounted = passes.filter { it.isAccounted }.map { it.toRollCallPass() },
            notAccounted = passes.filter { !it.isAccounted }.map { it.toRollCallPass() }
        )
    }

    /**
     * ISO_INSTANT always renders in UTC with a trailing Z, whatever the system time zone.
     */
    private fun formatInstant(instant: Instant): String =
        DateTimeFormatter.ISO_INSTANT.format(instant)

    /**
     * The accounted argument can only raise the flag: a pass that is already accounted stays
     * accounted when false is passed.
     */
    fun PassData.toDomainPass(accounted: Boolean): Data.RollCall.Pass {
        return Data.RollCall.Pass(
            id = id,
            firstName = firstName,
            lastName = lastName,
            photoUrl = photoUrl,
            email = email,
            mobile = mobile,
            siteId = siteId,
            siteName = siteName,
            visitorTypeName = visitorTypeName,
            isAccounted = isAccounted || accounted
        )
    }

    /**
     * Passes fresh from the API always start unaccounted. A photo URI that is not a valid http or
     * https URL becomes a null photoUrl rather than an error.
     */
    fun Pass.toPassInfo(): PassData {
        return PassData(
            id = id,
            firstName = firstName,
            lastName = lastName,
            photoUrl = userPhotoUri?.toString()?.toHttpUrlOrNull(),
            email = email,
            mobile = userMobile,
            siteId = siteId,
            siteName = siteDetailsResponse.name,
            visitorTypeName = visitorTypeDetailsResponse.name,
            isAccounted = false
        )
    }

    private fun Data.RollCall.Pass.toRollCallPass(): RollCallPass {
        return RollCallPass(
            passId = id,
            siteId = siteId,
            firstName = firstName,
            lastName = lastName,
            email = email,
            mobile = mobile
        )
    }

    fun Data.RollCall.Pass.toPassInfo(): PassData {
        return PassData(
            id = id,
            firstName = firstName,
            lastName = lastName,
            photoUrl = photoUrl,
            email = email,
            mobile = mobile,
            siteId = siteId,
            siteName = siteName,
            visitorTypeName = visitorTypeName,
            isAccounted = isAccounted
        )
    }

    fun Data.RollCall.Site.toSiteInfo(): SiteData {
        return SiteData(
            id = id,
            name = name,
            isSelected = isSelected
        )
    }

    /**
     * Sites built from permission info always start unselected.
     */
    fun SitePermissionInfo.toSiteInfo(): SiteData {
        return SiteData(
            id = id,
            name = name,
            isSelected = false
        )
    }

    fun SiteData.toDomainSite(selected: Boolean): Data.RollCall.Site {
        return Data.RollCall.Site(
            id = id,
            name = name,
            isSelected = isSelected || selected
        )
    }

    private fun Data.RollCall.Site.toRollCallSite(): RollCallSite {
        return RollCallSite(
            siteId = id,
            siteName = name
        )
    }
}
