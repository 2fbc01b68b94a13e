package co.qualerex.pointr

import androidx.fragment.app.Fragment
import maps.MapProvider

/** The indoor-map SDK's map screen. */
class PointrMapProvider(private val client: PointrClient) : MapProvider {
    /** The SDK object is made first: the map widget finds the engine through it. */
    override fun mapFragment(venueId: String): Fragment {
        client.pointr
        return MapFragment.newInstance(venueId)
    }
}
