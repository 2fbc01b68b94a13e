package com.brabevel.core.feature

/**
 * Which SDK features can work now; Bluetooth is reported unavailable while its stack is stuck.
 */
class FeatureAvailabilityCoordinator {
    @Volatile
    var isBluetoothAvailable: Boolean = true
        private set

    fun reportBluetoothUnavailable() {
        isBluetoothAvailable = false
    }

    fun reportBluetoothAvailable() {
        isBluetoothAvailable = true
    }
}
