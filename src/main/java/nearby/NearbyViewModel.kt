/*
 * Tracks whether Bluetooth is on and, while it is, scans beacons and asks the site locator for the
 * venue of each newly heard beacon until one venue is found. The Bluetooth flag, the venue and the
 * last lookup error all live in the navigator handle's state, which is also what the screen reads.
 * Collection starts in the init block, so scanning begins when the view model is built. openMap
 * does nothing until a venue has been set.
 */
package nearby

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import beacons.Beacon
import beacons.BeaconScanner
import beacons.SiteLocator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import maps.MapService
import navigation.Screen
import navigation.ScreenNavigator

/**
 * While Bluetooth is on, listens for beacons and finds the venue of the first one that belongs to
 * one; its map can then be opened.
 */
class NearbyViewModel(
    private val siteLocator: SiteLocator,
    private val beaconScanner: BeaconScanner,
    private val mapService: MapService,
    bluetoothState: Flow<Boolean>,
    private val handle: ScreenNavigator.Handle<Screen.Nearby, NearbyState>,
) : ViewModel() {

    fun interface Factory {
        fun create(handle: ScreenNavigator.Handle<Screen.Nearby, NearbyState>): NearbyViewModel
    }

    val state: StateFlow<NearbyState> get() = handle.state

    init {
        viewModelScope.launch {
            // collectLatest cancels the running locate whenever the flag changes, so turning
            // Bluetooth off stops the scan. Turning it on again starts a fresh locate with an
            // empty seen set.
            bluetoothState.collectLatest { on ->
                handle.state.update { it.copy(isBluetoothOn = on) }
                // A venue found earlier is not cleared here. After Bluetooth comes back on, every
                // beacon is skipped at once.
                if (on) locate()
            }
        }
    }

    /** Each beacon is looked up once; a beacon of no venue is passed over. */
    private suspend fun locate() {
        val looked = mutableSetOf<Beacon>()
        beaconScanner.scan().collect { heard ->
            val beacon = heard.copy(rssi = 0)
            // Zeroing rssi makes readings of one beacon at different strengths equal, so add
            // returns false for repeats. Once a venue is set, every later beacon is ignored,
            // although the scan itself keeps running.
            if (handle.state.value.venue != null || !looked.add(beacon)) return@collect
            try {
                // A null venue leaves the state unchanged. A found venue also clears any earlier
                // error.
                siteLocator.venueOf(beacon)?.let { venue -> handle.state.update { it.copy(venue = venue, error = null) } }
            } catch (e: Exception) {
                // Rethrowing cancellation lets collectLatest stop this scan. A timeout is treated
                // as an ordinary failure and recorded, and that beacon stays in the seen set, so
                // it is not looked up again in this scan.
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                handle.state.update { it.copy(error = e.message ?: e.toString()) }
            }
        }
    }

    fun openMap() {
        handle.state.value.venue?.let { mapService.showMap(it.id) }
    }
}
