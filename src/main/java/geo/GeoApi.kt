package geo

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Great-circle math on a spherical earth; distances in metres, headings in degrees from north. */
object GeoApi {
    const val EARTH_RADIUS_METERS = 6_371_009.0

    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val p1 = Math.toRadians(lat1)
        val p2 = Math.toRadians(lat2)
        val dp = p2 - p1
        val dl = Math.toRadians(lng2 - lng1)
        val h = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }

    fun offset(lat: Double, lng: Double, distance: Double, heading: Double): LatLng2 {
        val d = distance / EARTH_RADIUS_METERS
        val h = Math.toRadians(heading)
        val p1 = Math.toRadians(lat)
        val l1 = Math.toRadians(lng)
        val p2 = asin(sin(p1) * cos(d) + cos(p1) * sin(d) * cos(h))
        val l2 = l1 + atan2(sin(h) * sin(d) * cos(p1), cos(d) - sin(p1) * sin(p2))
        return LatLng2(Math.toDegrees(p2), Math.toDegrees(l2))
    }
}

/** Options for a distance; the sphere is the only model, so there are none to set yet. */
class DistanceOptions

object GeoDistance {
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double, options: DistanceOptions? = null): Double =
        GeoApi.distance(lat1, lng1, lat2, lng2)
}

typealias LatLng = LatLng2

typealias GeoCircle = Circle

fun computeOffset(from: LatLng2, distance: Double, heading: Double): LatLng2 = from.offset(distance, heading)
