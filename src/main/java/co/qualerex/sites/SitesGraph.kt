package co.qualerex.sites

import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import co.qualerex.R
import co.qualerex.mysites.MySitesFragment
import co.qualerex.nearbysites.NearbySitesFragment
import co.qualerex.profile.SiteSettingsDetailsFragment
import co.qualerex.sitesettings.SiteSettingsFragment

/**
 * The sites screens and the actions between them, in the Home tab's graph: my sites ("see all"),
 * nearby sites (its menu opens the site settings), the site settings list and one site's settings.
 */
object SitesGraph {
    fun NavGraphBuilder.sitesDestinations() {
        fragment<MySitesFragment>(R.id.my_sites)
        fragment<NearbySitesFragment>(R.id.nearby_sites)
        fragment<SiteSettingsFragment>(R.id.site_settings)
        // Reached with sitesettings.SiteSettingsDirections.createDetails (app.navigation.NavIds).
        fragment<SiteSettingsDetailsFragment>(R.id.siteSettingsDetails)
        // One site's settings lead to its geofence troubleshooting (profile.GeofenceTroubleshootingDirections).
        with(co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingGraph) { geofenceTroubleshootingDestinations() }
        action(R.id.my_sites_action_nearby) { destinationId = R.id.nearby_sites }
        action(R.id.my_sites_action_settings) { destinationId = R.id.site_settings }
        action(R.id.nearby_sites_action_menu) { destinationId = R.id.site_settings }
        action(R.id.nearby_sites_action_back) { navOptions { popUpTo(R.id.nearby_sites) { inclusive = true } } }
    }
}
