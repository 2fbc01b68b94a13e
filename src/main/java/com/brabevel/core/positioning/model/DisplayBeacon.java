/*
 * Immutable beacon reading of position, floor, accuracy and distance, built from native code
 * through JNI. Its string key is derived from the instance on first request.
 */
package com.brabevel.core.positioning.model;

import com.brabevel.core.util.JniAccess;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

@JniAccess(
        source = "PositionManagerListenerWrapper.h",
        method = "constructor"
)
public final class DisplayBeacon {
    @NotNull
    private final Lazy key$delegate = LazyKt.lazy(new DisplayBeaconLabelFunction(this));
    /**
     * x and y have no getters and are package-private, so only code in this package reads them.
     */
    final double x;
    final double y;
    private final int floor;
    private final double accuracy;
    private final double distance;

    public final double getAccuracy() {
        return accuracy;
    }
    public final double getDistance() {
        return distance;
    }
    public final int getFloor() {
        return floor;
    }

    @NotNull
    public final String getKey() {
        return (String) key$delegate.getValue();
    }

    public DisplayBeacon(double x, double y, int floor, double accuracy, double distance) {
        this.x = x;
        this.y = y;
        this.floor = floor;
        this.accuracy = accuracy;
        this.distance = distance;
    }
}
