/*
 * Holds the lock service code given at construction and wraps it in the vendor library's
 * ScanConfiguration each time one is asked for.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ScanConfiguration;

/** Which readers to scan for over Bluetooth LE. */
public final class BleScanConfiguration {
    private final int lockServiceCode;

    public BleScanConfiguration(int lockServiceCode) {
        this.lockServiceCode = lockServiceCode;
    }

    public ScanConfiguration toScanConfiguration() {
        return new ScanConfiguration(lockServiceCode);
    }
}
