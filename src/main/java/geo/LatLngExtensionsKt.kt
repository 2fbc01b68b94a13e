/*
 * Adds offset, distance and circle checks to LatLng2, handing the math to GeoApi.
 */
package geo

fun LatLng2.offset(distance: Double, heading: Double): LatLng2 {
    return GeoApi.offset(lat, lng, distance, heading)
}

fun LatLng2.distance(other: LatLng2): Double {
    return GeoApi.distance(lat, lng, other.lat, other.lng)
}

fun LatLng2.isInCircle(circle: Circle): Boolean {
    // Points exactly on the edge count as inside.
    return distance(circle.center) <= circle.radius
}
