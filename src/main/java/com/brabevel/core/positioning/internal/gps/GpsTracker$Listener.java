/*
 * Callback interface through which each GPS fix arrives as a non-null Location.
 */
package com.brabevel.core.positioning.internal.gps;

import android.location.Location;

import org.jetbrains.annotations.NotNull;

public interface GpsTracker$Listener {
    abstract void onGpsLocationReceived(@NotNull Location location);
}
