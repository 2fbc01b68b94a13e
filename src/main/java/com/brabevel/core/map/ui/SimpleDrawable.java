/*
 * Holds a map item's position, the zoom range it belongs to, its rotatable and interactive flags
 * and an identifier, and returns them through the MapDrawable getters. It is filled either by the
 * full constructor or by the empty one plus the setters, and copy builds a separate holder. In
 * collections its identity comes only from the identifier.
 */
package com.brabevel.core.map.ui;

import com.brabevel.core.dataaccess.models.poi.ZoomLevel;

public class SimpleDrawable implements MapDrawable {

    private float x;
    private float y;

    private ZoomLevel minimumZoomLevel;
    private ZoomLevel maximumZoomLevel;

    private boolean isRotatable;
    private boolean isInteractive;

    private String identifier;

    public SimpleDrawable(float x, float y, ZoomLevel minimumZoomLevel, ZoomLevel maximumZoomLevel, boolean isRotatable, boolean isInteractive, String identifier) {
        this.x = x;
        this.y = y;
        this.minimumZoomLevel = minimumZoomLevel;
        this.maximumZoomLevel = maximumZoomLevel;
        this.isRotatable = isRotatable;
        this.isInteractive = isInteractive;
        this.identifier = identifier;
    }

    /**
     * Leaves the coordinates at 0, the zoom levels and identifier null, and both flags false until
     * the setters run.
     */
    public SimpleDrawable() { }

    /**
     * Copies each field by assignment, so the result shares the ZoomLevel references, but its own
     * setters do not affect this instance.
     */
    public MapDrawable copy() {
        SimpleDrawable mapDrawable = new SimpleDrawable();

        mapDrawable.x = this.x;
        mapDrawable.y = this.y;
        mapDrawable.minimumZoomLevel = this.minimumZoomLevel;
        mapDrawable.maximumZoomLevel = this.maximumZoomLevel;
        mapDrawable.isRotatable = this.isRotatable;
        mapDrawable.isInteractive = this.isInteractive;
        mapDrawable.identifier = this.identifier;

        return mapDrawable;

    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the identifier; position, zoom range and flags are ignored. An
        // instance whose identifier is null equals nothing, itself included.
        return (obj instanceof SimpleDrawable
                && this.getIdentifier() != null
                && this.getIdentifier().equals(((SimpleDrawable) obj).getIdentifier()));
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the identifier alone, with 0 for null.
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public ZoomLevel getMaxZoomLevel() {
        return maximumZoomLevel;
    }

    @Override
    public ZoomLevel getMinZoomLevel() {
        return minimumZoomLevel;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public boolean isInteractive() {
        return isInteractive;
    }

    @Override
    public boolean isRotatable() {
        return isRotatable;
    }

    /**
     * Changing the identifier changes equals and hashCode, so it should happen only before the
     * object goes into a hash set or map.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setInteractive(boolean interactive) {
        isInteractive = interactive;
    }

    public void setMaximumZoomLevel(ZoomLevel maximumZoomLevel) {
        this.maximumZoomLevel = maximumZoomLevel;
    }

    public void setMinimumZoomLevel(ZoomLevel minimumZoomLevel) {
        this.minimumZoomLevel = minimumZoomLevel;
    }

    public void setRotatable(boolean rotatable) {
        isRotatable = rotatable;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "SimpleDrawable{" +
                "x=" + x +
                ", y=" + y +
                ", minimumZoomLevel=" + minimumZoomLevel +
                ", maximumZoomLevel=" + maximumZoomLevel +
                ", isRotatable=" + isRotatable +
                ", isInteractive=" + isInteractive +
                ", identifier='" + identifier + '\'' +
                '}';
    }
}
