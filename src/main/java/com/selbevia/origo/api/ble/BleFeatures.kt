/*
 * Reports whether the device declares Bluetooth LE support by asking the package manager for the
 * system feature.
 */
package com.selbevia.origo.api.ble

import android.content.Context
import android.content.pm.PackageManager

/** Bluetooth capabilities of the device. */
object BleFeatures {
    @JvmStatic
    fun isBleSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}
