/*
 * Holds the dashboard screen's state. A fresh instance starts loading, with no site, widget data
 * or error set.
 */
package co.qualerex.sitedashboard

import widget.WidgetData
import okhttp3.HttpUrl

data class SiteDashboardState(
    val site: Site? = null,
    val widgetData: WidgetData? = null,
    val isLoading: Boolean = true,
    val error: Error? = null
) {

    data class Site(
        val id: String,
        val name: String,
        val address: String,
        val logoUrl: HttpUrl?
    ) {
        // The address is masked in the string form
        override fun toString(): String {
            return "Site(id=$id, name=$name, address=██, logoUrl=$logoUrl)"
        }
    }

    interface Error {
        /**
         * The only error case shown here; it wraps an Exception.
         */
        data class Other(val exception: Exception) : Error
    }
}
