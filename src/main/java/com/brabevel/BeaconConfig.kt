package com.brabevel

/**
 * What the device advertises (beacon UUID, service and device-id characteristic) and its on and
 * off periods in seconds.
 */
class BeaconConfig(
    val uuid: String,
    val serviceUuid: String,
    val deviceIdUuid: String,
    val onDurationSeconds: Float,
    val offDurationSeconds: Float,
    val sanityCycleThreshold: Int
)
