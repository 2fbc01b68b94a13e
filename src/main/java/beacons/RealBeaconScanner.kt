/*
 * Wraps the LE scanner in one callbackFlow shared through shareIn, so the scan starts with the
 * first collector and stops as soon as the last one leaves. Each advertisement record is parsed by
 * BeaconParser into a Beacon that carries the result's rssi. Without replay, a late collector sees
 * only beacons heard after it joins.
 */
package beacons

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brabevel.BeaconParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn

/**
 * One Bluetooth LE scan, shared by all collectors, reporting the iBeacons in the advertisements.
 * Without the scan permission it asks for it in the current activity and reports nothing.
 */
class RealBeaconScanner(
    private val context: Context,
    private val bluetoothManager: BluetoothManager,
    siteLocator: SiteLocator,
    private val currentActivity: Flow<ComponentActivity>,
    scope: CoroutineScope,
) : BeaconScanner {

    /**
     * Without the permission or a scanner, the flow stays open and silent until cancelled, so
     * collectors simply get no beacons.
     */
    private val beacons: Flow<Beacon> = callbackFlow {
        val scanner = bluetoothManager.adapter?.bluetoothLeScanner
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            // Suspends until a current activity is available before asking for the permission.
            ActivityCompat.requestPermissions(currentActivity.first(), arrayOf(Manifest.permission.BLUETOOTH_SCAN), REQUEST_SCAN)
            awaitClose()
            return@callbackFlow
        }
        if (scanner == null) {
            awaitClose()
            return@callbackFlow
        }
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // Results without a record, or whose record is not a beacon, are skipped.
                val record = result.scanRecord?.bytes ?: return
                val beacon = BeaconParser.parseBeaconData(record) ?: return
                // Major and minor arrive as signed Shorts; masking with 0xffff gives 0 to 65535,
                // so -1 becomes 65535.
                trySend(Beacon(beacon["kPTRUuidKey"] as String, (beacon["kPTRMajorKey"] as Short).toInt() and 0xffff,
                    (beacon["kPTRMinorKey"] as Short).toInt() and 0xffff, result.rssi))
            }
        }
        scanner.startScan(callback)
        // Stopping with the same callback ends this scan once the shared flow has no collectors.
        awaitClose { scanner.stopScan(callback) }
    }.shareIn(scope, SharingStarted.WhileSubscribed())

    override fun scan(): Flow<Beacon> = beacons

    private companion object {
        const val REQUEST_SCAN = 0x5ca
    }
}
