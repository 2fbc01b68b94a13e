package nearby

import beacons.SiteLocator

/** Whether Bluetooth is on, and the venue whose beacons are heard, once known. */
data class NearbyState(
    val isBluetoothOn: Boolean = false,
    val venue: SiteLocator.Venue? = null,
    val error: String? = null,
)
