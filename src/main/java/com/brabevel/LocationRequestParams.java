/*
 * Immutable value holding a GPS priority and two update intervals in seconds, with equality,
 * hashing and a string form based on all three fields.
 */
package com.brabevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationRequestParams {
    private final int gpsPriority;
    private final float updateIntervalInSeconds;
    private final float fastestUpdateIntervalInSeconds;

    public LocationRequestParams(int gpsPriority, float updateIntervalInSeconds, float fastestUpdateIntervalInSeconds) {
        this.gpsPriority = gpsPriority;
        this.updateIntervalInSeconds = updateIntervalInSeconds;
        this.fastestUpdateIntervalInSeconds = fastestUpdateIntervalInSeconds;
    }

    public final int getGpsPriority() {
        return this.gpsPriority;
    }

    public final float getUpdateIntervalInSeconds() {
        return this.updateIntervalInSeconds;
    }

    /**
     * Float.compare is used instead of ==, so two NaN intervals count as equal while 0.0f and
     * -0.0f do not. This matches the bit-based values that Float.hashCode feeds into hashCode.
     */
    public final boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof LocationRequestParams) {
                LocationRequestParams otherParams = (LocationRequestParams)other;
                if (this.gpsPriority == otherParams.gpsPriority && Float.compare(this.updateIntervalInSeconds, otherParams.updateIntervalInSeconds) == 0 && Float.compare(this.fastestUpdateIntervalInSeconds, otherParams.fastestUpdateIntervalInSeconds) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        int priorityHash = Integer.hashCode(this.gpsPriority);
        // Folds the three field hashes together with the multiplier 31, so equal params always
        // hash alike. For example, priority 100 with both intervals 0.0f gives (100*31+0)*31+0 =
        // 96100.
        int result = (((priorityHash * 31 + Float.hashCode(this.updateIntervalInSeconds)) * 31) + Float.hashCode(this.fastestUpdateIntervalInSeconds));
        return result;
    }

    @NotNull
    public final String toString() {
        return "LocationRequestParams(gpsPriority=" + this.gpsPriority + ", updateIntervalInSeconds=" + this.updateIntervalInSeconds + ", fastestUpdateIntervalInSeconds=" + this.fastestUpdateIntervalInSeconds + ")";
    }
}
