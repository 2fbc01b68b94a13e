/*
 * Works out the charge fraction and the charging source from the sticky battery broadcast, without
 * keeping a receiver registered.
 */
package com.brabevel.core.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.brabevel.core.management.models.BatteryInfo

/**
 * Reads the battery state from the system's last battery broadcast.
 */
object BatteryUtils {
    @JvmStatic
    fun obtainBatteryInfo(context: Context): BatteryInfo {
        // Registering a null receiver returns the last sticky battery intent without listening for
        // more; the result is null when none is available.
        val status: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = status?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = status?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // A missing intent or extra gives -1 or null and falls into UNKNOWN, while 0 means running
        // on battery.
        val chargingState = when (status?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            0 -> BatteryInfo.ChargingState.NOT_CHARGING
            BatteryManager.BATTERY_PLUGGED_AC -> BatteryInfo.ChargingState.AC_CHARGING
            BatteryManager.BATTERY_PLUGGED_USB -> BatteryInfo.ChargingState.USB_CHARGING
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> BatteryInfo.ChargingState.WIRELESS_CHARGING
            else -> BatteryInfo.ChargingState.UNKNOWN
        }
        // Level over scale gives a fraction: 45 of 100 gives 0.45. A missing or negative level, or
        // a scale of zero or less, gives 0.
        val batteryLevel = if (level >= 0 && scale > 0) level / scale.toFloat() else 0f
        return BatteryInfo(chargingState, batteryLevel)
    }
}
