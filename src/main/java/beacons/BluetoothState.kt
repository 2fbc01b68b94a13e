/*
 * Turns the system's Bluetooth state broadcasts into a flow of on/off values, starting with the
 * adapter's current state.
 */
package beacons

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Whether Bluetooth is on, now and as it is switched. */
fun bluetoothState(context: Context, bluetoothManager: BluetoothManager): Flow<Boolean> = callbackFlow {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only STATE_ON counts as on; turning on, turning off and a missing extra all read as
            // off.
            trySend(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON)
        }
    }
    // The receiver is registered before the current state is read, so a switch in between is still
    // seen; distinctUntilChanged drops the repeat.
    context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    // A device without an adapter reads as off.
    trySend(bluetoothManager.adapter?.isEnabled == true)
    awaitClose { context.unregisterReceiver(receiver) }
}.distinctUntilChanged()
