package com.brabevel

import com.brabevel.core.nativecore.wrappers.Plog
import java.util.ArrayDeque

/**
 * The devices waiting for a GATT connection, first come first served.
 */
class DeviceQueue {
    private val queue = ArrayDeque<BleDevice>()

    @Synchronized
    fun add(device: BleDevice) = queue.add(device)

    @Synchronized
    fun contains(device: BleDevice) = queue.contains(device)

    @Synchronized
    fun size() = queue.size

    @Synchronized
    fun poll(): BleDevice? = queue.poll()

    @Synchronized
    fun logContents() = Plog.v("Device queue: $queue")
}
