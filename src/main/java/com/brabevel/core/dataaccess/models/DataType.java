/*
 * Lists the kinds of data the data layer works with, and gives each kind a display string through
 * toString.
 */
package com.brabevel.core.dataaccess.models;

import com.brabevel.core.util.JniAccess;

/**
 * Types of data handled by the data layer
 *
 */
@JniAccess
public enum DataType {
    Poi,
    Beacons,
    Walls,
    Configuration,
    Zone,
    Maps,
    Graph,
    Versions,
    Geofence,
    Codec,
    Venues;

    @Override
    public String toString() {
        // Each of the eleven cases returns a string equal to the constant's own name, e.g. Maps
        // gives "Maps". No current constant reaches the default branch; it only matters if a
        // constant is added without a case here.
        switch (this) {
            case Poi:
                return "Poi";
            case Beacons:
                return "Beacons";
            case Walls:
                return "Walls";
            case Configuration:
                return "Configuration";
            case Zone:
                return "Zone";
            case Versions:
                return "Versions";
            case Graph:
                return "Graph";
            case Maps:
                return "Maps";
            case Geofence:
                return "Geofence";
            case Codec:
                return "Codec";
            case Venues:
                return "Venues";
            default:
                return "(unrecognised type)";
        }
    }
}
