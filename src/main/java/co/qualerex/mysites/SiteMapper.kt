package co.qualerex.mysites

import co.qualerex.sites.ConnectedSite

internal object SiteMapper {
    /** A null address becomes an empty string. */
    fun map(site: ConnectedSite): MySitesState.Site =
        MySitesState.Site(site.id, site.name, site.address ?: "", site.logoUrl)
}
