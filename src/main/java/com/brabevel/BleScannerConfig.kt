package com.brabevel

/**
 * What the BLE scanner looks for (beacon and service UUIDs, the characteristics it reads) and how
 * it scans (scan and idle periods in seconds, failure limits).
 */
class BleScannerConfig(
    val beaconUuid: String,
    val serviceUuid: String,
    val deviceIdUuid: String,
    val deviceModelUuid: String,
    val scanPeriod: Float,
    val idlePeriod: Float,
    val sanityCycleThreshold: Int,
    val maxCharReadErrors: Int,
    val maxDiscoveryRetries: Int
)
