/*
 * Each call returns a new SiteDashboardNavigationAction, exposed only as CheckOutApi.
 */
package co.qualerex.sitedashboard

object SiteDashboardNavigation {
    fun createAction(): CheckOutApi = SiteDashboardNavigationAction()
}
