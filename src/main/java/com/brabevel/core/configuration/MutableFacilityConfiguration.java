package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Writable facility section. Setters write the same keys FacilityConfiguration reads. Map size and
 * level keys have no setter here.
 */
public class MutableFacilityConfiguration extends FacilityConfiguration {

    protected MutableFacilityConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /**
     * Sets the beacon power level.
     */
    public void setBeaconPowerLevel(int powerLevel) {
        setInteger("beaconPowerLevel", powerLevel);
    }

    /**
     * Stored as a float without range normalisation, so values outside any expected heading range
     * pass through.
     */
    public void setHeadingOffset(float headingOffset) {
        setFloat("headingOffset", headingOffset);
    }

    public void setLatitudeBottomLeft(float latitudeBottomLeft) {
        setFloat("latitudeBottomLeft", latitudeBottomLeft);
    }

    public void setLatitudeTopLeft(float latitudeTopLeft) {
        setFloat("latitudeTopLeft", latitudeTopLeft);
    }

    public void setLatitudeTopRight(float latitudeTopRight) {
        setFloat("latitudeTopRight", latitudeTopRight);
    }

    public void setLongitudeBottomLeft(float longitudeBottomLeft) {
        setFloat("longitudeBottomLeft", longitudeBottomLeft);
    }

    public void setLongitudeTopLeft(float longitudeTopLeft) {
        setFloat("longitudeTopLeft", longitudeTopLeft);
    }

    public void setLongitudeTopRight(float longitudeTopRight) {
        setFloat("longitudeTopRight", longitudeTopRight);
    }

}
