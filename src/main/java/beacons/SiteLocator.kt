package beacons

/** Tells which indoor-map venue a beacon belongs to. */
interface SiteLocator {
    suspend fun venueOf(beacon: Beacon): Venue?

    data class Venue(val id: String, val name: String)
}
