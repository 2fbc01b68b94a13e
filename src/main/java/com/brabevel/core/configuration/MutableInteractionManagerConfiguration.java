package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Writable interaction section. Each setter uses the same key string and value type as the
 * matching getter in InteractionManagerConfiguration, so renaming a key or changing its type means
 * changing both files together.
 */
public class MutableInteractionManagerConfiguration extends InteractionManagerConfiguration {

    protected MutableInteractionManagerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /**
     * UUID strings are forwarded unchanged; this class does no format or null check.
     */
    public void setBluetoothServiceUuidBeacon(String bluetoothServiceUuidBeacon) {
        setString("bluetoothServiceUuidBeacon", bluetoothServiceUuidBeacon);
    }

    public void setBluetoothServiceUuidCharDeviceId(String bluetoothServiceUuidCharDeviceId) {
        setString("bluetoothServiceUuidCharDeviceId", bluetoothServiceUuidCharDeviceId);
    }

    public void setBluetoothServiceUuidCharDeviceModel(String bluetoothServiceUuidCharDeviceModel) {
        setString("bluetoothServiceUuidCharDeviceModel", bluetoothServiceUuidCharDeviceModel);
    }

    public void setBluetoothServiceUuidCharRssiAtOneMeter(String bluetoothServiceUuidCharRssiAtOneMeter) {
        setString("bluetoothServiceUuidCharRssiAtOneMeter", bluetoothServiceUuidCharRssiAtOneMeter);
    }

    public void setBluetoothServiceUuidServiceAdvertisingAndroid(String bluetoothServiceUuidServiceAdvertisingAndroid) {
        setString("bluetoothServiceUuidServiceAdvertisingAndroid", bluetoothServiceUuidServiceAdvertisingAndroid);
    }

    public void setBluetoothServiceUuidServiceAdvertisingIos(String bluetoothServiceUuidServiceAdvertisingIos) {
        setString("bluetoothServiceUuidServiceAdvertisingIos", bluetoothServiceUuidServiceAdvertisingIos);
    }

    /**
     * Android and iOS values live under separate keys, so setting one platform's value does not
     * change the other's.
     */
    public void setDeviceAdvertiseDurationAndroid(float deviceAdvertiseDurationAndroid) {
        setFloat("deviceAdvertiseDurationAndroid", deviceAdvertiseDurationAndroid);
    }

    public void setDeviceAdvertiseDurationIos(float deviceAdvertiseDurationIos) {
        setFloat("deviceAdvertiseDurationIos", deviceAdvertiseDurationIos);
    }

    /**
     * Thresholds and failure counts are plain ints with no bound enforced here; zero or negative
     * values are forwarded as given.
     */
    public void setDeviceAdvertiseSanityCycleThresholdAndroid(int deviceAdvertiseSanityCycleThresholdAndroid) {
        setInteger("deviceAdvertiseSanityCycleThresholdAndroid", deviceAdvertiseSanityCycleThresholdAndroid);
    }

    public void setDeviceAdvertiseSanityCycleThresholdIos(int deviceAdvertiseSanityCycleThresholdIos) {
        setInteger("deviceAdvertiseSanityCycleThresholdIos", deviceAdvertiseSanityCycleThresholdIos);
    }

    /**
     * Durations and the notification period are floats with no unit conversion in this class.
     */
    public void setDeviceAdvertiseSilenceDurationAndroid(float deviceAdvertiseSilenceDurationAndroid) {
        setFloat("deviceAdvertiseSilenceDurationAndroid", deviceAdvertiseSilenceDurationAndroid);
    }

    public void setDeviceAdvertiseSilenceDurationIos(float deviceAdvertiseSilenceDurationIos) {
        setFloat("deviceAdvertiseSilenceDurationIos", deviceAdvertiseSilenceDurationIos);
    }

    public void setDeviceScannerSanityCycleThresholdAndroid(int deviceScannerSanityCycleThresholdAndroid) {
        setInteger("deviceScannerSanityCycleThresholdAndroid", deviceScannerSanityCycleThresholdAndroid);
    }

    public void setDeviceScannerSanityCycleThresholdIos(int deviceScannerSanityCycleThresholdIos) {
        setInteger("deviceScannerSanityCycleThresholdIos", deviceScannerSanityCycleThresholdIos);
    }

    public void setDeviceScannerScanDurationAndroid(float deviceScannerScanDurationAndroid) {
        setFloat("deviceScannerScanDurationAndroid", deviceScannerScanDurationAndroid);
    }

    public void setDeviceScannerScanDurationIos(float deviceScannerScanDurationIos) {
        setFloat("deviceScannerScanDurationIos", deviceScannerScanDurationIos);
    }

    public void setDeviceScannerSilenceDurationAndroid(float deviceScannerSilenceDurationAndroid) {
        setFloat("deviceScannerSilenceDurationAndroid", deviceScannerSilenceDurationAndroid);
    }

    public void setDeviceScannerSilenceDurationIos(float deviceScannerSilenceDurationIos) {
        setFloat("deviceScannerSilenceDurationIos", deviceScannerSilenceDurationIos);
    }

    public void setGattConnectionReadFailureCount(int gattConnectionReadFailureCount) {
        setInteger("gattConnectionReadFailureCount", gattConnectionReadFailureCount);
    }

    public void setGattDiscoveryFailureCount(int gattDiscoveryFailureCount) {
        setInteger("gattDiscoveryFailureCount", gattDiscoveryFailureCount);
    }

    /**
     * Written with setBoolean, matching the getBoolean read in getIsEnabled.
     */
    public void setIsEnabled(boolean isEnabled) {
        setBoolean("isEnabled", isEnabled);
    }

    public void setLocalNotificationPeriod(float localNotificationPeriod) {
        setFloat("localNotificationPeriod", localNotificationPeriod);
    }

    public void setShouldAllowManualMode(boolean shouldAllowManualMode) {
        setBoolean("shouldAllowManualMode", shouldAllowManualMode);
    }

    public void setShouldDisplayLocalNotifications(boolean shouldDisplayLocalNotifications) {
        setBoolean("shouldDisplayLocalNotifications", shouldDisplayLocalNotifications);
    }
}
