/*
 * Models nearby-site results: unavailable, a list of sites, or a permission request.
 */
package app.sites

sealed interface NearbyState {

    object Unavailable : NearbyState

    data class Available(val sites: List<NearbySite>) : NearbyState

    data class PermissionRequired(val isDeniedPermanently: Boolean) : NearbyState

}
