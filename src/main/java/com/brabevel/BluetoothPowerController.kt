/*
 * Single shared instance from getInstance. powerCycle disables the adapter and, when that
 * succeeds, re-enables it after POWER_CYCLE_DELAY_MS (3000 ms) on the main looper. With no
 * Bluetooth service or adapter it does nothing.
 */
package com.brabevel

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Turns Bluetooth off and on again to get a stuck BLE stack working.
 */
class BluetoothPowerController private constructor() {

    @Suppress("DEPRECATION")
    fun powerCycle(context: Context) {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter ?: return
        try {
            // A false return from disable means nothing is scheduled and Bluetooth is left as it
            // is.
            if (adapter.disable()) {
                Handler(Looper.getMainLooper()).postDelayed({ adapter.enable() }, POWER_CYCLE_DELAY_MS)
            }
        } catch (e: SecurityException) {
            Plog.e("No permission to power cycle Bluetooth: ${e.message}")
        }
    }

    companion object {
        private const val POWER_CYCLE_DELAY_MS = 3000L
        private val instance = BluetoothPowerController()

        @JvmStatic
        fun getInstance(): BluetoothPowerController = instance
    }
}
