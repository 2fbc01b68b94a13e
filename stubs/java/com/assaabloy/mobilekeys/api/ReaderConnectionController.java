// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

/** Scans for readers; no reader is ever in range on this host. */
public final class ReaderConnectionController {
    private boolean scanning;

    public synchronized void startScanning() {
        scanning = true;
    }

    public synchronized void stopScanning() {
        scanning = false;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }
}
