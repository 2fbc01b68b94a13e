package co.qualerex.sites

import geo.Circle

/**
 * Equality still compares address, even though toString masks it.
 */
data class Site(
    val id: String,
    val name: String,
    val address: String?,
    val circle: Circle,
    val logoUrl: okhttp3.HttpUrl?,
) {
    // The address is masked in the string form.
    override fun toString(): String =
        "Site(id=$id, name=$name, address=\u2588\u2588, circle=$circle, logoUrl=$logoUrl)"
}
