package beacons

import kotlinx.coroutines.flow.Flow

/** Listens for the iBeacons around while collected. */
interface BeaconScanner {
    fun scan(): Flow<Beacon>
}
