/*
 * Site holds an id, name, address and logos, and its nested Logos holds an optional square logo
 * URL. Both are marked for Moshi adapters.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

@JsonClass(generateAdapter = true)
data class Site(
  @Json(name = "id") val id: String,
  @Json(name = "name") val name: String,
  @Json(name = "address") val address: String,
  @Json(name = "logos") val logos: Logos
) {
  @JsonClass(generateAdapter = true)
  data class Logos(@Json(name = "squareLogo") val squareLogo: HttpUrl?) {
    override fun toString(): String = "Logos(squareLogo=$squareLogo)"
  }

  /**
   * The address is replaced by a fixed placeholder, so the string form of a Site never contains
   * it.
   */
  override fun toString(): String = "Site(id=$id, name=$name, address=\u2588\u2588, logos=$logos)"
}
