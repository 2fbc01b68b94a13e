/*
 * Runs the nearby-venue flow under Robolectric. A view model wired with the real beacon scanner,
 * site locator and map service waits for Bluetooth to be on and a scan to start. Synthetic BLE
 * results are then fed to the shadow scanner's callbacks, the locator turns a known beacon into a
 * venue, and openMap adds a map fragment to the activity. The engine's static instance is global
 * and is cleared before and after each test, and the app scope is cancelled so background work
 * ends.
 */
package nearby

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import androidx.fragment.app.FragmentActivity
import beacons.RealBeaconScanner
import beacons.SiteLocator
import beacons.bluetoothState
import co.qualerex.pointr.MapFragment
import co.qualerex.pointr.PointrClient
import co.qualerex.pointr.PointrMapProvider
import co.qualerex.pointr.PointrSettings
import co.qualerex.pointr.PointrSiteLocator
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import maps.RealMapService
import navigation.Screen
import navigation.ScreenNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The venue found by a beacon heard over Bluetooth LE, and its map opened, on a licensed engine. */
@RunWith(RobolectricTestRunner::class)
class NearbyTest {
    /**
     * A SupervisorJob keeps one failing child from cancelling the others; work runs off the main
     * looper, which is why await polls.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val app = RuntimeEnvironment.getApplication()
    private val bluetooth = app.getSystemService(BluetoothManager::class.java)

    @Before
    fun setUp() {
        // Clearing the static instance stops an engine left by another test from being reused.
        Pointr.pointr = null
    }

    @After
    fun tearDown() {
        // The scope is cancelled before the engine stops, so no coroutine uses a stopped engine.
        appScope.cancel()
        Pointr.pointr?.stop()
        Pointr.pointr = null
    }

    /**
     * Each pass idles the main looper, because posted state updates and fragment transactions run
     * only then; after 10 seconds the final assert fails.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major, minor and power. */
    private fun advertisement(uuid: String, major: Int, minor: Int): ScanRecord {
        // The UUID's hex pairs become 16 bytes; values above 7f wrap to negative bytes, which
        // toByte allows.
        val id = uuid.replace("-", "").chunked(2).map { it.toInt(16).toByte() }
        // Major and minor are written high byte first: major 258 gives 1 then 2, and 7 gives 0
        // then 7.
        val bytes = byteArrayOf(2, 1, 6, 26, 0xff.toByte(), 0x4c, 0, 2, 0x15) + id +
            byteArrayOf((major shr 8).toByte(), major.toByte(), (minor shr 8).toByte(), minor.toByte(), -59)
        // parseFromBytes is hidden API, so it is reached by reflection.
        return ReflectionHelpers.callStaticMethod(ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
    }

    private fun hear(uuid: String, major: Int, minor: Int) {
        val scanner = bluetooth.adapter.bluetoothLeScanner
        val result = ScanResult(bluetooth.adapter.getRemoteDevice("00:11:22:33:44:55"), advertisement(uuid, major, minor), -60, 0L)
        // The callbacks are copied before delivery, so a callback that stops scanning cannot
        // change the list mid-loop; callback type 1 is all matches.
        shadowOf(scanner).scanCallbacks.toList().forEach { it.onScanResult(1, result) }
    }

    @Test
    fun aBeaconOfTheVenueFindsItAndOpensItsMapWhileAStrangersBeaconIsPassedOver() {
        // Without the scan permission the scanner would not register a callback.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        // The adapter is both in the on state and enabled, so either check in the code sees
        // Bluetooth on.
        shadowOf(bluetooth.adapter).setState(android.bluetooth.BluetoothAdapter.STATE_ON)
        shadowOf(bluetooth.adapter).setEnabled(true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val client = PointrClient(app, PointrSettings(multiplatform.NativeCore.beginBehindLicenceCheck("client"), "", "http://127.0.0.1", PointrEnvironment.PROD), Dispatchers.Default, appScope)
        val locator = PointrSiteLocator(client)
        val viewModel = NearbyViewModel(locator, RealBeaconScanner(app, bluetooth, locator, flowOf(activity), appScope),
            RealMapService(app, PointrMapProvider(client), flowOf(activity), appScope), bluetoothState(app, bluetooth),
            ScreenNavigator.Handle(Screen.Nearby, NearbyState()))

        // Results are fed only once a scan callback exists, because earlier results would reach
        // nothing.
        await { viewModel.state.value.isBluetoothOn && shadowOf(bluetooth.adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        // A beacon with an unknown UUID is heard first, so the venue below shows it was passed
        // over.
        hear("0000AAAA-0000-0000-0000-000000000000", 7, 7)
        hear("A6B5F1C0-3D5E-4C2B-9D6A-0F1E2D3C4B5A", 1, 2) // the first floor's beacon
        await { viewModel.state.value.venue != null }
        assertEquals(SiteLocator.Venue("site-hq", "Head Office"), viewModel.state.value.venue)

        viewModel.openMap()
        await { activity.supportFragmentManager.fragments.any { it is MapFragment } }
        // The opened map is for the venue that was found.
        assertEquals("site-hq", activity.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single().venueId)
    }
}
