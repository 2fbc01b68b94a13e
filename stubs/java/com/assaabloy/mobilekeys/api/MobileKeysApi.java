// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;

public final class MobileKeysApi {
    public MobileKeysApi() {
    }

    /** Version reported by this stand-in. */
    public static final String VERSION = "0.0.0-standin";

    private static MobileKeysApi instance;

    private MobileKeys mobileKeys;
    private AnalyticsConfiguration analyticsConfiguration;
    private ScanConfiguration scanConfiguration;
    private final ReaderConnectionController readerConnectionController = new ReaderConnectionController();

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    /** Eligible when the device has Bluetooth LE or NFC card emulation. */
    public static DeviceEligibility checkEligibility(Context context) throws DeviceEligibilityException {
        DeviceEligibility eligibility = defaultEligibility(context);
        if (!eligibility.isBleSupported() && !eligibility.isHceSupported()) {
            throw new DeviceEligibilityException("device supports neither Bluetooth LE nor NFC card emulation");
        }
        return eligibility;
    }

    public static DeviceEligibility defaultEligibility(Context context) {
        PackageManager pm = context.getPackageManager();
        return new DeviceEligibility(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE),
                pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION));
    }

    public synchronized void initialize(Context context, ApiConfiguration configuration, ScanConfiguration scanConfiguration) {
        if (mobileKeys != null) {
            throw new IllegalStateException("already initialized");
        }
        this.scanConfiguration = scanConfiguration;
        this.analyticsConfiguration = configuration.analyticsConfiguration;
        this.mobileKeys = new MobileKeys(configuration, VERSION);
    }

    /** Null before initialize. */
    public synchronized MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public synchronized AnalyticsConfiguration getAnalyticsConfiguration() {
        return analyticsConfiguration;
    }

    public synchronized ReaderConnectionController getReaderConnectionController() {
        return mobileKeys == null ? null : readerConnectionController;
    }
}
