package co.qualerex.location.geofence

/** Where the device stands towards a site's geofence: Entering -> Dwelling -> Exiting -> Exited. */
enum class GeofenceState {
    ENTERING,
    DWELLING,
    EXITING,
    EXITED,
}
