/*
 * Read-only view of the native user-interface section, where each getter reads one key when
 * called. As the key names state, distances are in metres, angles in degrees and time-outs in
 * seconds, all as floats; the unit choice is an integer code, and the feature switches are
 * booleans.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * How the map UI shows things: units, thresholds, camera angles and data time-outs.
 */
public class UserInterfaceConfiguration extends ConfigurationSection {
    protected UserInterfaceConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /** 1 = metric, 2 = imperial. */
    public int getDistanceUnit() {
        return getInteger("distanceUnit");
    }

    /**
     * Floats come through callFloat, so a missing key yields whatever the native core returns; no
     * fallback is applied here.
     */
    public float getPathDirectionThresholdInMeters() {
        return getFloat("pathDirectionThresholdInMeters");
    }

    public float getAccessibilityAnnouncePeriodInSec() {
        return getFloat("accessibilityAnnouncePeriodInSec");
    }

    public float getDisconnectedIndoorPathDistanceThresholdInMeters() {
        return getFloat("disconnectedIndoorPathDistanceThresholdInMeters");
    }

    public float getDisconnectedOutdoorPathDistanceThresholdInMeters() {
        return getFloat("disconnectedOutdoorPathDistanceThresholdInMeters");
    }

    public boolean getEnableDynamicMinimumZoomLevel() {
        return getBoolean("enableDynamicMinimumZoomLevel");
    }

    public float getFlyOverTiltAngleInDegrees() {
        return getFloat("flyOverTiltAngleInDegrees");
    }

    /**
     * The four map-widget time-outs are separate keys per data kind (location, path, POI, site),
     * so each can be tuned alone.
     */
    public float getMapWidgetLocationDataTimeoutInSeconds() {
        return getFloat("mapWidgetLocationDataTimeoutInSeconds");
    }

    public float getMapWidgetPathDataTimeoutInSeconds() {
        return getFloat("mapWidgetPathDataTimeoutInSeconds");
    }

    public float getMapWidgetPoiDataTimeoutInSeconds() {
        return getFloat("mapWidgetPoiDataTimeoutInSeconds");
    }

    public float getMapWidgetSiteDataTimeoutInSeconds() {
        return getFloat("mapWidgetSiteDataTimeoutInSeconds");
    }

    public float getPathTrackingTiltAngleInDegrees() {
        return getFloat("pathTrackingTiltAngleInDegrees");
    }

    public float getQuickAccessTiltAngleInDegrees() {
        return getFloat("quickAccessTiltAngleInDegrees");
    }

    public float getRotationalTrackingCameraAngleThreshold() {
        return getFloat("rotationalTrackingCameraAngleThreshold");
    }

    public boolean getShouldFocusOnFirstUserLocation() {
        return getBoolean("shouldFocusOnFirstUserLocation");
    }

    public float getTurnBackAngleThresholdInDegrees() {
        return getFloat("turnBackAngleThresholdInDegrees");
    }

    public boolean isSearchCategoriesEnabled() {
        return getBoolean("isSearchCategoriesEnabled");
    }
}
