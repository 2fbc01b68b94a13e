/*
 * Writable position section covering the GPS flags and the beacon silence time; the outdoor
 * facility identifier has no setter and stays read-only.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutablePositionManagerConfiguration extends PositionManagerConfiguration {
    protected MutablePositionManagerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /**
     * Each setter writes one key independently; turning GPS off here leaves the tracking flags as
     * they were.
     */
    public void setGpsEnabled(boolean value) {
        setBoolean("isGpsEnabled", value);
    }

    public void setGpsTrackingEnabled(boolean value) {
        setBoolean("isGpsTrackingEnabled", value);
    }

    public void setGpsTrackingEnabledInForeground(boolean value) {
        setBoolean("isGpsTrackingEnabledInForeground", value);
    }

    public void setGpsTrackingEnabledInBackground(boolean value) {
        setBoolean("isGpsTrackingEnabledInBackground", value);
    }

    public void setBeaconSilenceTimeInSeconds(float value) {
        setFloat("beaconSilenceTimeInSeconds", value);
    }
}
