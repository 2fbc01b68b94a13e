package com.brabevel.core.management.models

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * BatteryInfo used to store battery data from the device.
 * @constructor
 * @param chargingState current charging state of the battery
 * @property batteryLevel the battery level as a value in [[0.0, 1.0]]
 */
class BatteryInfo(val chargingState: @ChargingState Int, val batteryLevel: Float) {

    /**
     * Represents the possible charging states.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE)
    annotation class ChargingState {
        /**
         * Plain Int constants checked only at source level, since the annotation has SOURCE
         * retention.
         */
        companion object {
            const val UNKNOWN = 0
            const val NOT_CHARGING = 1
            const val AC_CHARGING = 2
            const val USB_CHARGING = 3
            const val WIRELESS_CHARGING = 4
        }
    }

    companion object {
        private const val MAX_BATTERY_LEVEL = 1.0f
        private const val MIN_BATTERY_LEVEL = 0.0f
    }
}
