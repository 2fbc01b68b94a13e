/*
 * Immutable UI state for the site settings screen; the defaults describe the moment before any
 * load, with no site list yet, loading set to true and no error.
 */
package co.qualerex.sitesettings

import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

data class SiteSettingsState(
    val sites: ImmutableList<Site>? = null,
    val isLoading: Boolean = true,
    val error: Error? = null,
) {
    data class Error(
        val exception: Exception,
    )

    data class Site(
        val id: String,
        val name: String,
        val address: String,
        val logoUrl: HttpUrl?,
        val isWorkplace: Boolean,
    ) {
        // The address is masked in the string form
        override fun toString() =
            "Site(id=$id, name=$name, address=██, logoUrl=$logoUrl, isWorkplace=$isWorkplace)"
    }
}
