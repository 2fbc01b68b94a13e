package com.selbevia.origo.api.ble

/** One advertisement record seen over Bluetooth LE. */
class BleRecord(private val bytes: ByteArray?) {
    fun rawBytes(): ByteArray? = bytes
}
