package com.brabevel.core.management

/**
 * Whether the app may scan for beacons; Ineligible where the OS has no runtime Bluetooth permission.
 */
enum class BluetoothPermissionState {
    Indeterminate,
    Ineligible,
    Granted
}
