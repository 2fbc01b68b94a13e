package co.qualerex.mysites

import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

/** Starts loading with sites null, so an empty list only means the user has no sites. */
internal data class MySitesState(
    val sites: ImmutableList<Site>? = null,
    val loading: Boolean = true,
    val error: Error? = null,
) {
    data class Error(val exception: Exception)

    data class Site(
        val id: String,
        val name: String,
        val address: String,
        val logoUrl: HttpUrl?,
    ) {
        // The address is masked in the string form.
        override fun toString() = "Site(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl)"
    }
}
