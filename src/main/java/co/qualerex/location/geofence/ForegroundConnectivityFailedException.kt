package co.qualerex.location.geofence

/** The network stayed unusable while the app held the foreground to reach it. */
class ForegroundConnectivityFailedException : Exception("No network connection while in the foreground")
