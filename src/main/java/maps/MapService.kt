package maps

/** Opens a venue's indoor map over the screen the user is on. */
interface MapService {
    fun showMap(venueId: String)
}
