package co.qualerex.pointr

import kotlinx.coroutines.flow.Flow

/** Guides the user through an indoor-map venue. */
interface PointrNavigator {
    /** The places of the venue one can be guided to. */
    suspend fun destinations(venueId: String): List<Destination>

    /** The way from the user's position to the place, anew as the position changes. */
    fun route(venueId: String, destinationId: String): Flow<Route>

    data class Destination(val id: String, val name: String)

    data class Route(val walkingDistanceMeters: Double, val travelTimeMinutes: Double)
}
