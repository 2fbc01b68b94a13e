package connectivity

/** Tells whether the device is online. */
fun interface ConnectivityChecker {
    fun isNetworkAvailable(): Boolean
}
