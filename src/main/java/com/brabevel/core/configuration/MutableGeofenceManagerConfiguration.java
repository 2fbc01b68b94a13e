/*
 * Writable geofence section that stores each float period, in seconds, under the same key its
 * getter reads.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableGeofenceManagerConfiguration extends GeofenceManagerConfiguration {
    protected MutableGeofenceManagerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /**
     * Values are passed to the native core as given; no range check happens here, so zero or
     * negative periods go through unchanged.
     */
    public void setGlobalGeofenceIgnorePeriodSinceLastTriggerInSeconds(float value) {
        setFloat("globalGeofenceIgnorePeriodSinceLastTriggerInSeconds", value);
    }

    public void setLevelGeofenceIgnorePeriodSinceLastTriggerInSeconds(float value) {
        setFloat("levelGeofenceIgnorePeriodSinceLastTriggerInSeconds", value);
    }

    public void setGeofenceRecheckingPeriodInSeconds(float value) {
        setFloat("geofenceRecheckingPeriodInSeconds", value);
    }
}
