/*
 * Receives broadcasts that report scan failures and acts on two error codes only: it asks the
 * BluetoothMedic to reset its scan state, then to cycle Bluetooth if the medic reports both a
 * failed scan and a bad state. Any other action is only logged.
 */
package com.brabevel.core.bluetooth.medic

import android.bluetooth.le.ScanCallback
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brabevel.core.nativecore.wrappers.Plog

/**
 *
 * This class receives broadcast notifications about scan failures and delegates them to
 * be handled appropriately by the BluetoothMedic proper
 *
 */
class BluetoothMedicEventReceiver(private val bluetoothMedic: BluetoothMedic) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Plog.d("Broadcast notification received.")

        // Every medic call below gets the application context rather than the context passed to
        // onReceive.
        val appContext = context.applicationContext

        // An intent without an action is dropped with no further handling.
        val action = intent.action ?: return

        when {
            // Actions match case-insensitively. A missing ERROR_CODE extra reads as -1, which
            // equals neither ScanCallback constant, so such a broadcast does nothing.
            action.equals("ON_SCAN_FAILED", ignoreCase = true) ->
                if (intent.getIntExtra("ERROR_CODE", -1) == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                    bluetoothMedic.resetScanState(appContext)
                    Plog.d("Detected a SCAN_FAILED_APPLICATION_REGISTRATION_FAILED.  We need to cycle bluetooth to recover")
                    // The reset always comes first. A false result from cycleBluetooth means the
                    // medic declined to cycle, and that is only logged.
                    if (bluetoothMedic.hasScanFailed() && bluetoothMedic.isInBadState) {
                        if (!bluetoothMedic.cycleBluetooth(appContext)) {
                            Plog.v("Did not cycle bluetooth even though bluetooth is in a bad state because it is too soon")
                        }
                    }
                }

            // This follows the same sequence as the branch above, but it is triggered by the
            // feature-unsupported code and skips the diagnostic log.
            action.equals("ON_START_SCAN_FAILED", ignoreCase = true) ->
                if (intent.getIntExtra("ERROR_CODE", -1) == ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED) {
                    bluetoothMedic.resetScanState(appContext)
                    if (bluetoothMedic.hasScanFailed() && bluetoothMedic.isInBadState) {
                        if (!bluetoothMedic.cycleBluetooth(appContext)) {
                            Plog.v("Did not cycle bluetooth even though bluetooth is in a bad state because it is too soon")
                        }
                    }
                }

            else ->
                Plog.d("Unknown event.")
        }
    }
}
