/*
 * Groups the integer accuracy constants, 0 through 7, under an annotation kept only in source, so
 * it marks int values for compile-time checks and is absent from compiled classes.
 */
package com.brabevel.core.positioning.internal.gps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
public @interface GpsAccuracyMode {
    @NotNull public static final GpsAccuracyModeCompanion Companion = GpsAccuracyModeCompanion.INSTANCE;

    public static final int BEST = 2;
    public static final int BEST_FOR_NAVIGATION = 1;
    public static final int HUNDRED_METERS = 4;
    public static final int KM = 5;
    public static final int SIGNIFICANT_ONLY = 7;
    public static final int TEN_METERS = 3;
    public static final int THREE_KM = 6;
    /**
     * Zero is an int field's default, so an unset value reads as UNKNOWN.
     */
    public static final int UNKNOWN = 0;
}
