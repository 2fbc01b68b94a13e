/*
 * Holds a geofence as plain mutable fields: identifier, name, geometry type with coordinates and
 * radius, the events it can trigger, and an enclosing circle given by centre and radius. The
 * constructor is package-private, while getters and setters are public. They store and return list
 * and object references as given, so callers share them. equals compares every field except
 * geometryType, with a tolerance on radius. hashCode folds in only identifier, name and enclosing
 * radius.
 */
package com.brabevel.core.dataaccess.models.geofence;

import com.brabevel.core.util.JniAccess;

import java.io.Serializable;
import java.util.List;

/**
 * Defines a geofence.
 */
@JniAccess
public class PointrGeofence implements Serializable {

    private long identifier;
    private String name;
    private int geometryType;
    private List<LatLon> geometryCoordinates;
    private double radius;
    private List<GeofenceEvent> events;

    private double enclosingCircleRadius;
    private LatLon enclosingCircleCenter;

    /**
     * Stores each argument as given, with no copies and no null checks.
     */
    PointrGeofence(long identifier, String name, int geometryType, List<LatLon> geometryCoordinates, double radius, List<GeofenceEvent> events, double enclosingCircleRadius, LatLon enclosingCircleCenter) {
        this.identifier = identifier;
        this.name = name;
        this.geometryType = geometryType;
        this.geometryCoordinates = geometryCoordinates;
        this.radius = radius;
        this.events = events;
        this.enclosingCircleCenter = enclosingCircleCenter;
        this.enclosingCircleRadius = enclosingCircleRadius;
    }

    /**
     * Coordinates of the geofence geometry
     */
    public List<LatLon> getGeometryCoordinates() {
        return geometryCoordinates;
    }

    public double getRadius() {
        return radius;
    }

    public long getIdentifier() {
        return identifier;
    }


    /**
     * Name of the geofence
     */
    public String getName() {
        return name;
    }

    /**
     * Events that the geofence can trigger
     *
     * @see GeofenceEvent
     */
    public List<GeofenceEvent> getEvents() {
        return events;
    }

    public int getGeometryType() {
        return geometryType;
    }

    public LatLon getEnclosingCircleCenter() {
        return enclosingCircleCenter;
    }

    public double getEnclosingCircleRadius() {
        return enclosingCircleRadius;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    public void setGeometryCoordinates(List<LatLon> geometryCoordinates) {
        this.geometryCoordinates = geometryCoordinates;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setEvents(List<GeofenceEvent> events) {
        this.events = events;
    }

    public void setEnclosingCircleRadius(double enclosingCircleRadius) {
        this.enclosingCircleRadius = enclosingCircleRadius;
    }

    public void setEnclosingCircleCenter(LatLon enclosingCircleCenter) {
        this.enclosingCircleCenter = enclosingCircleCenter;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Using instanceof rather than a class check lets a subclass instance equal a
        // PointrGeofence.
        if (!(o instanceof PointrGeofence)) {
            return false;
        }

        // Fields are read from g first, so g's events, name, coordinates and centre must be
        // non-null. Radii 10.0 and 10.000005 count as equal. The enclosing radius must match
        // exactly under Double.compare, where NaN equals NaN and 0.0 differs from -0.0.
        PointrGeofence g = (PointrGeofence) o;

        // every comparison is evaluated, no short-circuit
        return g.getEvents().equals(getEvents())
                & g.getIdentifier() == getIdentifier()
                & g.getName().equals(getName())
                & g.getGeometryCoordinates().equals(getGeometryCoordinates())
                & Math.abs(g.getRadius() - getRadius()) < 0.00001
                & Double.compare(g.getEnclosingCircleRadius(), getEnclosingCircleRadius()) == 0
                & g.getEnclosingCircleCenter().equals(getEnclosingCircleCenter());
    }

    /**
     * The long identifier is folded to an int by XORing its high and low halves, e.g. 0x100000001
     * gives 0x100000000, whose int cast is 0.
     */
    @Override
    public int hashCode() {
        // Uses only fields that equals compares exactly; the radius is compared with a tolerance.
        int result = (int) (identifier ^ (identifier >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // doubleToLongBits agrees with the Double.compare test in equals, so enclosing radii that
        // equals accepts always hash alike.
        long bits = Double.doubleToLongBits(enclosingCircleRadius);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PointrGeofence [identifier=" + identifier + ", name=" + name + ", geometryType=" + geometryType + ", geometryCoordinates=" + geometryCoordinates + ", radius=" + radius + ", events=" + events + ", enclosingCircleCenter=" + enclosingCircleCenter + ", enclosingCircleRadius=" + enclosingCircleRadius + "]";
    }

}
