/*
 * Holds one site's identity, address, optional logo, coordinates, radius and last visit time. It
 * also carries the adapters that map the logo to a String column and the visit time to a Long
 * column.
 */
package app.site

import android.net.Uri
import com.squareup.sqldelight.ColumnAdapter
import java.time.OffsetDateTime

data class Site
public constructor(
  public val id: String,
  public val name: String,
  public val address: String,
  public val logo: Uri?,
  public val lat: Double,
  public val lng: Double,
  public val radius: Float,
  public val lastVisit: OffsetDateTime
) {
  // Prints one field per line, and trimMargin removes everything up to and including each leading
  // bar.
  public override fun toString(): String =
      """
  |Site [
  |  id: $id
  |  name: $name
  |  address: $address
  |  logo: $logo
  |  lat: $lat
  |  lng: $lng
  |  r: $radius
  |  lastVisit: $lastVisit
  |]
  """.trimMargin()

  public class ColumnAdapters(
    public val logoAdapter: ColumnAdapter<Uri, String>,
    public val lastVisitAdapter: ColumnAdapter<OffsetDateTime, Long>
  )
}
