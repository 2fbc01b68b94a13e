package events

/** The power-save state: on or off, whether the app is exempt, and the location power-save level. */
data class PowerStateEvent(val enabled: Boolean, val exempt: Boolean, val locationMode: String)
