package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.selbevia.origo.api.ble.BleScanConfiguration;

/** The app's settings for the SDK, handed in by the app at start-up. */
public interface SecurePrefsStore {
    String getApplicationId();

    String getApplicationDescription();

    String getEnvironment();

    NfcParameters getNfcParameters();

    String getNetworkParameters();

    AnalyticsConfiguration getAnalyticsConfiguration();

    String getAppIdForNotification();

    BleScanConfiguration getBleScanConfiguration();
}
