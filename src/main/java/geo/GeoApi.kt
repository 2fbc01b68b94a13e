package geo

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Distances and offsets on a sphere the size of the earth, in metres and degrees. */
object GeoApi {
    private const val EARTH_RADIUS = 6_371_009.0

    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS * asin(sqrt(a))
    }

    fun offset(lat: Double, lng: Double, distance: Double, heading: Double): LatLng2 {
        val d = distance / EARTH_RADIUS
        val h = Math.toRadians(heading)
        val lat1 = Math.toRadians(lat)
        val lng1 = Math.toRadians(lng)
        val lat2 = asin(sin(lat1) * cos(d) + cos(lat1) * sin(d) * cos(h))
        val lng2 = lng1 + atan2(sin(h) * sin(d) * cos(lat1), cos(d) - sin(lat1) * sin(lat2))
        return LatLng2(Math.toDegrees(lat2), Math.toDegrees(lng2))
    }
}
