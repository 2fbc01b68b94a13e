/*
 * Read-only view of the native position section: GPS and GPS-tracking flags for foreground and
 * background, the beacon silence time in seconds, and the outdoor facility's identifier.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class PositionManagerConfiguration extends ConfigurationSection {
    protected PositionManagerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /** The building used for outdoor positions, or PositioningTypes.INVALID_INTEGER when none. */
    public int getOutdoorFacilityInternalIdentifier() {
        return getInteger("outdoorFacilityInternalIdentifier");
    }

    public boolean isGpsEnabled() {
        return getBoolean("isGpsEnabled");
    }

    /**
     * The general tracking flag and the foreground and background ones are separate keys, read
     * independently; this class does not combine them.
     */
    public boolean isGpsTrackingEnabled() {
        return getBoolean("isGpsTrackingEnabled");
    }

    public boolean isGpsTrackingEnabledInForeground() {
        return getBoolean("isGpsTrackingEnabledInForeground");
    }

    public boolean isGpsTrackingEnabledInBackground() {
        return getBoolean("isGpsTrackingEnabledInBackground");
    }

    public float getBeaconSilenceTimeInSeconds() {
        return getFloat("beaconSilenceTimeInSeconds");
    }
}
