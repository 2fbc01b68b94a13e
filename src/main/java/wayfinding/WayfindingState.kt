package wayfinding

import co.qualerex.pointr.PointrNavigator.Destination
import co.qualerex.pointr.PointrNavigator.Route

/** The venue's places, the one chosen and the way there; an error when they could not be had. */
data class WayfindingState(
    val destinations: List<Destination> = emptyList(),
    val destination: Destination? = null,
    val route: Route? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
)
