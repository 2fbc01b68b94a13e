// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

/** What the device offers for opening readers: Bluetooth LE and NFC card emulation. */
public final class DeviceEligibility {
    private final boolean bleSupported;
    private final boolean hceSupported;

    public DeviceEligibility(boolean bleSupported, boolean hceSupported) {
        this.bleSupported = bleSupported;
        this.hceSupported = hceSupported;
    }

    public boolean isBleSupported() {
        return bleSupported;
    }

    public boolean isHceSupported() {
        return hceSupported;
    }
}
