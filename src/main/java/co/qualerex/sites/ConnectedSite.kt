/*
 * Holds a site's id, name, optional address and logo, and location circle, plus a workplace flag;
 * toString masks the address.
 */
package co.qualerex.sites

import geo.Circle

data class ConnectedSite(
    val id: String,
    val name: String,
    val address: String?,
    val logoUrl: okhttp3.HttpUrl?,
    val circle: Circle,
    val isWorkplace: Boolean,
) {
    // The address is masked in the string form.
    override fun toString(): String =
        "ConnectedSite(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl, circle=$circle, isWorkplace=$isWorkplace)"
}
