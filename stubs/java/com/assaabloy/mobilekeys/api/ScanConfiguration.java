// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

public final class ScanConfiguration {
    private final int lockServiceCode;

    public ScanConfiguration(int lockServiceCode) {
        this.lockServiceCode = lockServiceCode;
    }

    public int getLockServiceCode() {
        return lockServiceCode;
    }
}
