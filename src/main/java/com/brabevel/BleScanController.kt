/*
 * Starts and stops one BLE scan at a time, both under this object's lock. startScan first stops
 * any running scan, so only one callback is ever live. Single and batched results both go to
 * onScanResult, a failed scan to onScanReset, and a missing scanner or permission to onComplete.
 */
package com.brabevel

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Runs the device's BLE scan with the given settings and hands each result to the listener.
 */
class BleScanController(private val context: Context) {

    interface BleScanListener {
        fun onScanResult(scanResult: ScanResult)
        fun onScanReset()
        fun onComplete()
    }

    private var callback: ScanCallback? = null

    @Synchronized
    fun startScan(settings: PtrScanSettings, listener: BleScanListener) {
        stopScan()
        val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner
        if (scanner == null) {
            Plog.w("No BLE scanner available")
            listener.onComplete()
            return
        }
        val scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) = listener.onScanResult(result)

            override fun onBatchScanResults(results: MutableList<ScanResult>) = results.forEach { listener.onScanResult(it) }

            override fun onScanFailed(errorCode: Int) {
                Plog.e("BLE scan failed: $errorCode")
                // The listener is told to reset; the callback stays stored, so a later stopScan
                // still stops it.
                listener.onScanReset()
            }
        }
        try {
            // Only the filters come from settings; the scan mode is fixed at low latency here.
            scanner.startScan(settings.filters, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback)
            // Stored only once the start call returns, so a start that throws leaves stopScan with
            // nothing to stop.
            callback = scanCallback
        } catch (e: SecurityException) {
            Plog.e("No permission to scan: ${e.message}")
            listener.onComplete()
        }
    }

    @Synchronized
    fun stopScan() {
        // Clearing the field first means a second stopScan returns early even if this stop call
        // throws.
        val scanCallback = callback ?: return
        callback = null
        try {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            Plog.e("No permission to stop the scan: ${e.message}")
        }
    }
}
