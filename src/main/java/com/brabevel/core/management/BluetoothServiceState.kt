package com.brabevel.core.management

/**
 * State of the device's Bluetooth; Corrupted when it is on but stopped delivering scan results.
 */
enum class BluetoothServiceState {
    On,
    Off,
    Corrupted
}
