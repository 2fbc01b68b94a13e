package app.sites

import okhttp3.HttpUrl

/**
 * Equality and hashing still use every field, including the address that toString masks.
 */
data class NearbySite(
    val id: String,
    val name: String,
    val address: String,
    val distance: Double,
    val logoUrl: HttpUrl?
) {
    // The address is masked so it does not show up in logs.
    override fun toString(): String =
        "NearbySite(id=$id, name=$name, address=\u2588\u2588, distance=$distance, logoUrl=$logoUrl)"
}
