/*
 * Read-only view of the native geofence section, giving three periods in seconds as floats;
 * MutableGeofenceManagerConfiguration adds setters for the same keys.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class GeofenceManagerConfiguration extends ConfigurationSection {
    protected GeofenceManagerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /**
     * These key strings must stay identical to those in the mutable subclass, or reads and writes
     * would touch different entries.
     */
    public float getGlobalGeofenceIgnorePeriodSinceLastTriggerInSeconds() {
        return getFloat("globalGeofenceIgnorePeriodSinceLastTriggerInSeconds");
    }

    public float getLevelGeofenceIgnorePeriodSinceLastTriggerInSeconds() {
        return getFloat("levelGeofenceIgnorePeriodSinceLastTriggerInSeconds");
    }

    public float getGeofenceRecheckingPeriodInSeconds() {
        return getFloat("geofenceRecheckingPeriodInSeconds");
    }
}
