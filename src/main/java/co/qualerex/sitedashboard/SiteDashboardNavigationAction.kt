/*
 * Implements CheckOutApi by passing a_2.a and a bundle holding siteId under "id" to builder.b.
 */
package co.qualerex.sitedashboard

import V5.a_2
import k5.f_2

class SiteDashboardNavigationAction internal constructor()
    : CheckOutApi {

    override fun navigate(builder: f_2, siteId: String) {
        builder.b(
            a_2.a,
            SiteDashboardFragmentArgs(siteId).toBundle()
        )
    }
}
