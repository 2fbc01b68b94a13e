package navigation

/** The app's screens that a [ScreenNavigator.Handle] carries, each with its arguments. */
sealed interface Screen {
    /** Guidance to a place of an indoor-map venue. */
    data class Wayfinding(val venueId: String) : Screen

    /** The indoor-map venue whose beacons are around. */
    data object Nearby : Screen
}
