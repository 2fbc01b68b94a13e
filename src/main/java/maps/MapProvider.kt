package maps

import androidx.fragment.app.Fragment

/** Makes the screen that shows a venue's indoor map. */
interface MapProvider {
    fun mapFragment(venueId: String): Fragment
}
