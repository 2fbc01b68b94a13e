package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of interaction settings. Each key is read with one value type (string, float,
 * integer or boolean), which must match the typed setter MutableInteractionManagerConfiguration
 * uses for that key.
 */
public class InteractionManagerConfiguration extends ConfigurationSection {

    /**
     * Protected, so only this package and subclasses build instances from a CppSharedPtr.
     */
    protected InteractionManagerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /**
     * UUIDs come back as plain strings, with no parsing or format check here.
     */
    public String getBluetoothServiceUuidBeacon() {
        return getString("bluetoothServiceUuidBeacon");
    }

    public String getBluetoothServiceUuidCharDeviceId() {
        return getString("bluetoothServiceUuidCharDeviceId");
    }

    public String getBluetoothServiceUuidCharDeviceModel() {
        return getString("bluetoothServiceUuidCharDeviceModel");
    }

    public String getBluetoothServiceUuidCharRssiAtOneMeter() {
        return getString("bluetoothServiceUuidCharRssiAtOneMeter");
    }

    public String getBluetoothServiceUuidServiceAdvertisingAndroid() {
        return getString("bluetoothServiceUuidServiceAdvertisingAndroid");
    }

    public String getBluetoothServiceUuidServiceAdvertisingIos() {
        return getString("bluetoothServiceUuidServiceAdvertisingIos");
    }

    /**
     * Timing and threshold settings come in Android and iOS pairs under separate keys. Nothing
     * here picks one by platform, so callers must choose the variant.
     */
    public float getDeviceAdvertiseDurationAndroid() {
        return getFloat("deviceAdvertiseDurationAndroid");
    }

    public float getDeviceAdvertiseDurationIos() {
        return getFloat("deviceAdvertiseDurationIos");
    }

    public int getDeviceAdvertiseSanityCycleThresholdAndroid() {
        return getInteger("deviceAdvertiseSanityCycleThresholdAndroid");
    }

    public int getDeviceAdvertiseSanityCycleThresholdIos() {
        return getInteger("deviceAdvertiseSanityCycleThresholdIos");
    }

    public float getDeviceAdvertiseSilenceDurationAndroid() {
        return getFloat("deviceAdvertiseSilenceDurationAndroid");
    }

    public float getDeviceAdvertiseSilenceDurationIos() {
        return getFloat("deviceAdvertiseSilenceDurationIos");
    }

    public int getDeviceScannerSanityCycleThresholdAndroid() {
        return getInteger("deviceScannerSanityCycleThresholdAndroid");
    }

    public int getDeviceScannerSanityCycleThresholdIos() {
        return getInteger("deviceScannerSanityCycleThresholdIos");
    }

    public float getDeviceScannerScanDurationAndroid() {
        return getFloat("deviceScannerScanDurationAndroid");
    }

    public float getDeviceScannerScanDurationIos() {
        return getFloat("deviceScannerScanDurationIos");
    }

    public float getDeviceScannerSilenceDurationAndroid() {
        return getFloat("deviceScannerSilenceDurationAndroid");
    }

    public float getDeviceScannerSilenceDurationIos() {
        return getFloat("deviceScannerSilenceDurationIos");
    }

    public int getGattConnectionReadFailureCount() {
        return getInteger("gattConnectionReadFailureCount");
    }

    public int getGattDiscoveryFailureCount() {
        return getInteger("gattDiscoveryFailureCount");
    }

    /**
     * Read with getBoolean; the "get" prefix is kept for boolean keys too.
     */
    public boolean getIsEnabled() {
        return getBoolean("isEnabled");
    }

    public float getLocalNotificationPeriod() {
        return getFloat("localNotificationPeriod");
    }

    public boolean getShouldAllowManualMode() {
        return getBoolean("shouldAllowManualMode");
    }

    public boolean getShouldDisplayLocalNotifications() {
        return getBoolean("shouldDisplayLocalNotifications");
    }
}
