package co.qualerex.sites

import geo.Circle
import okhttp3.HttpUrl

/**
 * Equality and hashCode still compare address; only the generated toString is replaced.
 */
data class WorkplaceSite(
    val id: String,
    val name: String,
    val address: String?,
    val circle: Circle,
    val logoUrl: HttpUrl?,
) {
    // The address is masked in the string form.
    override fun toString(): String =
        "WorkplaceSite(id=$id, name=$name, address=\u2588\u2588, circle=$circle, logoUrl=$logoUrl)"
}
