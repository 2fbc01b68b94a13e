package beacons

/** An iBeacon heard nearby: its identity and signal strength. */
data class Beacon(val uuid: String, val major: Int, val minor: Int, val rssi: Int)
