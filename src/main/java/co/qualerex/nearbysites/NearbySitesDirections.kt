package co.qualerex.nearbysites

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import co.qualerex.R

/** The nearby-sites screen's onward actions (bound in sites.SitesGraph). */
object NearbySitesDirections {
    fun actionBack(): NavDirections = ActionOnlyNavDirections(R.id.nearby_sites_action_back)

    fun actionMenu(): NavDirections = ActionOnlyNavDirections(R.id.nearby_sites_action_menu)
}
