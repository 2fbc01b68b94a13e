/*
 * A site geofence with id, centre and radius whose toString prints fixed placeholder characters in
 * place of latitude and longitude, so logs carry only id and radius.
 */
package app.location

data class SiteLocation(
    override val id: String,
    override val latitude: Double,
    override val longitude: Double,
    override val radius: Float
) : app.site.SiteGeofence {
    override fun toString() = "SiteLocation(id=$id, lat=\u2588\u2588, lng=\u2588\u2588, r=$radius)"
}
