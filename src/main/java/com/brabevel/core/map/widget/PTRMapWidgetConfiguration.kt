/*
 * Holds the on/off switches of a map widget and carries them across Parcels. Five flags live on
 * the outer class, and six map-fragment flags live in a nested MapFragmentConfiguration. Outer
 * properties read and write the nested flags, so callers set both groups the same way. Parceling
 * writes the outer five bytes and then the nested six, and reading consumes them in that same
 * order. Each companion preset starts from a fresh all-true instance and switches off one group of
 * features.
 */
package com.brabevel.core.map.widget

import android.os.Parcel
import android.os.Parcelable

class PTRMapWidgetConfiguration() : Parcelable {
    var isSearchEnabled = true
    var isRouteSummaryEnabled = true
    var isFacilityLevelSelectorEnabled = true
    var isLoadingViewEnabled = true
    var shouldRequestLocationPermission = true

    /**
     * This reference is replaced wholesale when unparceling. The proxy properties below read
     * through it, so they always see the current instance.
     */
    internal var mapFragmentConfiguration = MapFragmentConfiguration()

    /**
     * Internal, so outside the module its flags are reachable only through the outer proxy
     * properties.
     */
    internal class MapFragmentConfiguration() : Parcelable {

        var isLocationEnabled = true
        var isPathFindingEnabled = true
        var isPoiDetailViewEnabled = true
        var isRouteHeaderViewEnabled = true
        var isMapTrackingModeButtonEnabled = true
        var isMapTrackingModeHandlerEnabled = true

        // Reads six bytes in the same order writeToParcel writes them. Any nonzero byte becomes
        // true, e.g. 1 gives true and 0 gives false.
        constructor(parcel: Parcel) : this() {
            isLocationEnabled = parcel.readByte() != 0.toByte()
            isPathFindingEnabled = parcel.readByte() != 0.toByte()
            isPoiDetailViewEnabled = parcel.readByte() != 0.toByte()
            isRouteHeaderViewEnabled = parcel.readByte() != 0.toByte()
            isMapTrackingModeButtonEnabled = parcel.readByte() != 0.toByte()
            isMapTrackingModeHandlerEnabled = parcel.readByte() != 0.toByte()
        }

        // Writes 1 or 0 per flag. Any change of order or count here must be mirrored in the parcel
        // constructor above.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (isLocationEnabled) 1 else 0)
            parcel.writeByte(if (isPathFindingEnabled) 1 else 0)
            parcel.writeByte(if (isPoiDetailViewEnabled) 1 else 0)
            parcel.writeByte(if (isRouteHeaderViewEnabled) 1 else 0)
            parcel.writeByte(if (isMapTrackingModeButtonEnabled) 1 else 0)
            parcel.writeByte(if (isMapTrackingModeHandlerEnabled) 1 else 0)
        }

        // Zero means none of these flags is a file descriptor or other special object.
        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR gives the class a static CREATOR field holding this
        // creator.
        companion object CREATOR : Parcelable.Creator<MapFragmentConfiguration> {
            override fun createFromParcel(parcel: Parcel): MapFragmentConfiguration =
                MapFragmentConfiguration(parcel)

            /**
             * Returns an array of nulls; for example, size 3 gives [null, null, null].
             */
            override fun newArray(size: Int): Array<MapFragmentConfiguration?> =
                arrayOfNulls(size)
        }
    }

    /**
     * This property keeps no state of its own: get and set go straight to
     * mapFragmentConfiguration, as do the five proxies after it.
     */
    var isLocationEnabled: Boolean
        get() = mapFragmentConfiguration.isLocationEnabled
        set(locationPermissionEnabled) {
            mapFragmentConfiguration.isLocationEnabled = locationPermissionEnabled
        }

    var isPathFindingEnabled: Boolean
        get() = mapFragmentConfiguration.isPathFindingEnabled
        set(pathfindingEnabled) {
            mapFragmentConfiguration.isPathFindingEnabled = pathfindingEnabled
        }

    var isPoiDetailViewEnabled: Boolean
        get() = mapFragmentConfiguration.isPoiDetailViewEnabled
        set(poiDetailViewEnabled) {
            mapFragmentConfiguration.isPoiDetailViewEnabled = poiDetailViewEnabled
        }

    var isRouteHeaderViewEnabled: Boolean
        get() = mapFragmentConfiguration.isRouteHeaderViewEnabled
        set(routeHeaderViewEnabled) {
            mapFragmentConfiguration.isRouteHeaderViewEnabled = routeHeaderViewEnabled
        }

    var isMapTrackingModeButtonEnabled: Boolean
        get() = mapFragmentConfiguration.isMapTrackingModeButtonEnabled
        set(mapTrackingModeButtonEnabled) {
            mapFragmentConfiguration.isMapTrackingModeButtonEnabled = mapTrackingModeButtonEnabled
        }

    var isMapTrackingModeHandlerEnabled: Boolean
        get() = mapFragmentConfiguration.isMapTrackingModeHandlerEnabled
        set(mapTrackingModeButtonEnabled) {
            mapFragmentConfiguration.isMapTrackingModeHandlerEnabled =
                mapTrackingModeButtonEnabled
        }

    /**
     * Read order must match writeToParcel: five bytes, each nonzero byte reading as true, then the
     * map fragment flags.
     */
    constructor(parcel: Parcel) : this() {
        isSearchEnabled = parcel.readByte() != 0.toByte()
        isRouteSummaryEnabled = parcel.readByte() != 0.toByte()
        isFacilityLevelSelectorEnabled = parcel.readByte() != 0.toByte()
        isLoadingViewEnabled = parcel.readByte() != 0.toByte()
        shouldRequestLocationPermission = parcel.readByte() != 0.toByte()
        // Reads the next six bytes from the same parcel, so a full record is eleven bytes.
        mapFragmentConfiguration = MapFragmentConfiguration(parcel)
    }

    /**
     * Writes five outer bytes, then the nested writer appends six at the current position. A
     * default instance writes eleven 1 bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSearchEnabled) 1 else 0)
        parcel.writeByte(if (isRouteSummaryEnabled) 1 else 0)
        parcel.writeByte(if (isFacilityLevelSelectorEnabled) 1 else 0)
        parcel.writeByte(if (isLoadingViewEnabled) 1 else 0)
        parcel.writeByte(if (shouldRequestLocationPermission) 1 else 0)
        mapFragmentConfiguration.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PTRMapWidgetConfiguration> =
            object : Parcelable.Creator<PTRMapWidgetConfiguration> {
                override fun createFromParcel(parcel: Parcel): PTRMapWidgetConfiguration {
                    return PTRMapWidgetConfiguration(parcel)
                }

                override fun newArray(size: Int): Array<PTRMapWidgetConfiguration?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun defaultConfiguration() = PTRMapWidgetConfiguration()

        @JvmStatic
        fun mapOnlyConfiguration(): PTRMapWidgetConfiguration {
            val configuration = PTRMapWidgetConfiguration()

            configuration.isSearchEnabled = false
            configuration.isRouteSummaryEnabled = false
            configuration.isFacilityLevelSelectorEnabled = false
            configuration.isLoadingViewEnabled = false
            configuration.isPoiDetailViewEnabled = false
            configuration.isRouteHeaderViewEnabled = false
            configuration.isMapTrackingModeButtonEnabled = false

            return configuration
        }

        @JvmStatic
        fun locationDisabledConfiguration(): PTRMapWidgetConfiguration {
            val configuration = PTRMapWidgetConfiguration()

            configuration.isLocationEnabled = false
            configuration.isPathFindingEnabled = false
            configuration.isRouteSummaryEnabled = false
            configuration.isMapTrackingModeButtonEnabled = false
            configuration.isMapTrackingModeHandlerEnabled = false
            configuration.isRouteHeaderViewEnabled = false

            return configuration
        }

        @JvmStatic
        fun pathFindingDisabledConfiguration(): PTRMapWidgetConfiguration {
            val configuration = PTRMapWidgetConfiguration()

            configuration.isPathFindingEnabled = false
            configuration.isRouteSummaryEnabled = false
            configuration.isRouteHeaderViewEnabled = false

            return configuration
        }
    }
}
