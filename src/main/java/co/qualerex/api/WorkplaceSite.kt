/*
 * Holds one workplace site decoded from JSON, mapping the keys latitude and longitude to lat and
 * lng, and asks Moshi to generate its adapter.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

@JsonClass(generateAdapter = true)
data class WorkplaceSite(
  @Json(name = "id") val id: String,
  @Json(name = "name") val name: String,
  @Json(name = "address") val address: String?,
  @Json(name = "latitude") val lat: Double,
  @Json(name = "longitude") val lng: Double,
  @Json(name = "geoRadiusMeters") val geoRadiusMeters: Double,
  @Json(name = "logoUrl") val logo: HttpUrl?
) {
  // Address and coordinates are redacted from the string form.
  override fun toString(): String {
    // The id, name, geoRadiusMeters and logo fields still print their real values.
    return "WorkplaceSite(" +
        "id=$id, " +
        "name=$name, " +
        "address=██, " +
        "lat=██, " +
        "lng=██, " +
        "geoRadiusMeters=$geoRadiusMeters, " +
        "logo=$logo" +
        ")"
  }
}
