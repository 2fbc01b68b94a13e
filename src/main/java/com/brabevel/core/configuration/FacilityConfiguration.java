package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of a facility section. Each getter reads one key through ConfigurationSection,
 * and each key string must stay identical to the one MutableFacilityConfiguration writes.
 */
public class FacilityConfiguration extends ConfigurationSection {

    protected FacilityConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    public int getBeaconPowerLevel() {
        return getInteger("beaconPowerLevel");
    }

    public float getHeadingOffset() {
        return getFloat("headingOffset");
    }

    /**
     * Corners are stored as separate latitude and longitude floats for bottom-left, top-left and
     * top-right only; no bottom-right key exists.
     */
    public float getLatitudeBottomLeft() {
        return getFloat("latitudeBottomLeft");
    }

    public float getLatitudeTopLeft() {
        return getFloat("latitudeTopLeft");
    }

    public float getLatitudeTopRight() {
        return getFloat("latitudeTopRight");
    }

    public float getLongitudeBottomLeft() {
        return getFloat("longitudeBottomLeft");
    }

    public float getLongitudeTopLeft() {
        return getFloat("longitudeTopLeft");
    }

    public float getLongitudeTopRight() {
        return getFloat("longitudeTopRight");
    }

    public float getMapHeightInMetres() {
        return getFloat("mapHeightInMetres");
    }

    public int getMapMaxLevel() {
        return getInteger("mapMaxLevel");
    }

    public int getMapMinLevel() {
        return getInteger("mapMinLevel");
    }

    public float getMapWidthInMetres() {
        return getFloat("mapWidthInMetres");
    }
}
