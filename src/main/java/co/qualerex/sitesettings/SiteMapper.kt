/*
 * Maps a connected site to a settings list item, using an empty address when it has none.
 */
package co.qualerex.sitesettings

import co.qualerex.sites.ConnectedSite

fun ConnectedSite.toSiteItem() = SiteSettingsState.Site(id, name, address ?: "", logoUrl, isWorkplace)
