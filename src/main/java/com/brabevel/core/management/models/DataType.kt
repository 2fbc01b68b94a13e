/*
 * Lists the categories of data that can be downloaded or updated, each tied to an integer code
 * passed to and from native code. fromInt turns a code back into a constant, and toString gives
 * each constant its own name. Codes are not contiguous: 11 is not used, and Unknown carries -1.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.JniAccess

@JniAccess(
    method = ["constructor", "constructor", "createPerformanceMeasurementParams0"],
    source = [
        "DataManagerListenerWrapper.h",
        "MapManagerListenerWrapper.h",
        "PerformanceMeasurementParams.cpp"
    ]
)
/**
 * value is the integer exchanged with native code; keep existing codes unchanged, because fromInt
 * matches on them.
 */
enum class DataType(val value: Int) {
    /**
     * @suppress
     */
    Unknown(-1),

    /**
     * Use to download/update Pois
     */
    Poi(0),

    /**
     * Use to download/update Beacons
     */
    Beacons(1),

    /**
     * Use to download/update Obstacles
     */
    Obstacles(2),

    /**
     * Use to download/update Configuration files
     */
    Configuration(3),

    /**
     * @suppress
     */
    Zone(4),

    /**
     * Use to download/update Map images
     */
    Maps(5),

    /**
     * Use to download/update Graphs
     */
    Graph(6),

    /**
     * @suppress
     */
    Versions(7),

    /**
     * Use to download/update Geofence
     */
    Geofence(8),

    /**
     * @suppress
     */
    Codec(9),

    /**
     * Use to download/update Sites
     */
    Sites(10),

    /**
     * Use to download/update FeatureType
     */
    FeatureType(12);

    /**
     * Each branch returns the constant's own name; a newly added constant needs its own branch
     * here to print its name.
     */
    override fun toString(): String =
        when (this) {
            Poi -> "Poi"
            Beacons -> "Beacons"
            Obstacles -> "Obstacles"
            Configuration -> "Configuration"
            Zone -> "Zone"
            Versions -> "Versions"
            Graph -> "Graph"
            Maps -> "Maps"
            Geofence -> "Geofence"
            Codec -> "Codec"
            Sites -> "Sites"
            FeatureType -> "FeatureType"
            Unknown -> "Unknown"
            else -> "(unrecognised type)"
        }

    companion object {
        @JniAccess(
            method = ["createPerformanceMeasurementParams0"],
            source = ["PerformanceMeasurementParams.cpp"]
        )
        /**
         * Decodes by comparing against each constant's value; fromInt(5) gives Maps, while
         * fromInt(11) or fromInt(-2) gives Unknown, as does any constant added without its own
         * branch here.
         */
        fun fromInt(value: Int): DataType {
            return when (value) {
                Unknown.value -> Unknown
                Poi.value -> Poi
                Beacons.value -> Beacons
                Obstacles.value -> Obstacles
                Configuration.value -> Configuration
                Zone.value -> Zone
                Maps.value -> Maps
                Graph.value -> Graph
                Versions.value -> Versions
                Geofence.value -> Geofence
                Codec.value -> Codec
                Sites.value -> Sites
                FeatureType.value -> FeatureType
                else -> Unknown
            }
        }
    }
}
