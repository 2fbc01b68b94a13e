package events

/** The device's location mode, by name. */
data class LocationModeEvent(val mode: String)
