package co.qualerex.sites

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import co.qualerex.R
import co.qualerex.mysites.MySitesFragment
import co.qualerex.nearbysites.NearbySitesFragment
import co.qualerex.sitesettings.SiteSettingsFragment

/**
 * The sites screens and the actions between them: my sites, nearby sites (its menu opens the site
 * settings), and the site settings list.
 */
object SitesGraph {
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.sites_graph, R.id.my_sites) { sitesDestinations() }
    }

    fun NavGraphBuilder.sitesDestinations() {
        fragment<MySitesFragment>(R.id.my_sites)
        fragment<NearbySitesFragment>(R.id.nearby_sites)
        fragment<SiteSettingsFragment>(R.id.site_settings)
        action(R.id.my_sites_action_nearby) { destinationId = R.id.nearby_sites }
        action(R.id.my_sites_action_settings) { destinationId = R.id.site_settings }
        action(R.id.nearby_sites_action_menu) { destinationId = R.id.site_settings }
        action(R.id.nearby_sites_action_back) {
            destinationId = R.id.my_sites
            navOptions { popUpTo(R.id.my_sites) }
        }
    }
}
