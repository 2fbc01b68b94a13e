package com.brabevel;

import android.content.Context;
import android.os.Build;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;

/**
 * Facts about the device and app that go with the SDK's crash and usage reports.
 */
public final class DeviceInfo {
    private static volatile String bundleId = "";

    private DeviceInfo() {
    }

    /** Remembers the app the SDK runs in. */
    public static void init(Context context) {
        bundleId = context.getPackageName();
    }

    public static String getBundleId() {
        return bundleId;
    }

    public static String getUserAgent(Context context) {
        return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** Latitude of the last valid position, or INVALID_POSITION when there is none. */
    public static double getLatitude() {
        CalculatedLocation location = lastValidLocation();
        return location == null ? PositioningTypes.INVALID_POSITION : location.getLat();
    }

    /** Longitude of the last valid position, or INVALID_POSITION when there is none. */
    public static double getLongitude() {
        CalculatedLocation location = lastValidLocation();
        return location == null ? PositioningTypes.INVALID_POSITION : location.getLon();
    }

    private static CalculatedLocation lastValidLocation() {
        Pointr pointr = Pointr.getPointr();
        return pointr == null ? null : pointr.getPositionManager().getLastValidCalculatedLocation();
    }
}
