package co.qualerex.profile

import co.qualerex.site.VisitedSite

/** The site a settings details screen shows, from the site service or from the visited sites. */
object SiteMapper {
    fun fromRepositorySite(site: co.qualerex.sites.Site): SiteProfileViewModel.Site =
        SiteProfileViewModel.Site(site.id, site.name, site.logoUrl, site.circle)

    fun fromVisitedSite(site: VisitedSite): SiteProfileViewModel.Site =
        SiteProfileViewModel.Site(site.id, site.name, site.logoUrl, site.circle)
}
