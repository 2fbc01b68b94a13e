/*
 * Wraps a LatLng2 as a location value, printing it with its coordinates.
 */
package geo

data class Location2(val latLng: LatLng2) {
    override fun toString(): String {
        return "Location(latLng=$latLng)"
    }
}
