/*
 * Holds the on/off switches for a map widget. Some are stored directly, many are forwarded to a
 * nested MapFragmentConfiguration, and three (quick access, augmented reality, focus on first user
 * location) fall back to the Pointr singleton's global configuration until they are set locally.
 * writeToParcel and the Parcel constructor move sixteen flags as bytes, then the nullable
 * quick-access value, then the onboarding configuration, and the two must keep the same order.
 * Companion factories return preset instances built from the default constructor.
 */
package com.brabevel.core.map.viewmodels

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.management.Pointr

class PTRMapWidgetConfiguration() : Parcelable {

    private var searchEnabled = true
    /**
     * Null means no local choice, so isQuickAccessEnabled derives the value from global settings;
     * writeValue lets the null itself survive parceling.
     */
    private var quickAccessEnabled: Boolean? = null
    private var routeSummaryEnabled = true
    private var buildingLevelSelectorEnabled = true
    private var loadingViewEnabled = true
    private var exitButtonShown = true
    private var augmentingRealityEnabled = true
    // Once set explicitly, the local value wins over the global configuration
    private var augmentingRealityOverridden = false
    private var toastMessagesEnabled = true
    /**
     * Null until the setter runs; while null, shouldFocusOnFirstUserLocation falls back to the
     * global setting.
     */
    private var shouldFocusOnFirstUserLocationOverride: Boolean? = null

    /**
     * Backing store for the joystick, location, path finding, POI detail, route header and footer,
     * tracking button and handler, and app banner flags; the outer properties of the same names
     * read and write through it, so replacing this object changes all of them at once.
     */
    internal var mapFragmentConfiguration = MapFragmentConfiguration()

    /**
     * Must read the same values and the parcelable, in the same order, that writeToParcel
     * writes. Fields not in the parcel keep their constructor defaults on the receiving side:
     * shouldFocusOnFirstUserLocationOverride.
     */
    constructor(parcel: Parcel) : this() {
        searchEnabled = parcel.readByte() != 0.toByte()
        routeSummaryEnabled = parcel.readByte() != 0.toByte()
        isRouteHeaderViewEnabled = parcel.readByte() != 0.toByte()
        isRouteFooterViewEnabled = parcel.readByte() != 0.toByte()
        buildingLevelSelectorEnabled = parcel.readByte() != 0.toByte()
        loadingViewEnabled = parcel.readByte() != 0.toByte()
        isPathFindingEnabled = parcel.readByte() != 0.toByte()
        isPoiDetailViewEnabled = parcel.readByte() != 0.toByte()
        // Goes through the setter, which also sets the override flag, so this copy keeps whatever
        // the sender's getter resolved, global or local. Example: global AR isEnabled is false and
        // it was never set locally, so the sender writes 0; here augmentingRealityEnabled becomes
        // false with the override on, and later global changes no longer reach this copy.
        isAugmentingRealityEnabled = parcel.readByte() != 0.toByte()
        exitButtonShown = parcel.readByte() != 0.toByte()
        isJoystickEnabled = parcel.readByte() != 0.toByte()
        isLocationEnabled = parcel.readByte() != 0.toByte()
        isMapTrackingModeButtonEnabled = parcel.readByte() != 0.toByte()
        isAppBannerEnabled = parcel.readByte() != 0.toByte()
        isMapTrackingModeHandlerEnabled = parcel.readByte() != 0.toByte()
        toastMessagesEnabled = parcel.readByte() != 0.toByte()
        // readValue returns a boxed Boolean or null, so an unset quick-access choice stays null
        // and keeps deferring to the receiver's global configuration.
        quickAccessEnabled = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        onBoardingConfiguration = parcel.readParcelable(PTRMapOnBoardingConfiguration::class.java.classLoader)
    }

    /**
     * Resolves in three steps: the local override if set, else the global user-interface setting,
     * else true when Pointr or any link of the configuration chain is null.
     */
    var shouldFocusOnFirstUserLocation: Boolean
        get() = shouldFocusOnFirstUserLocationOverride ?: Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.shouldFocusOnFirstUserLocation ?: true
        set(value) {
            shouldFocusOnFirstUserLocationOverride = value
        }

    /**
     * Has no backing field of its own, like the other forwarding properties; the value lives only
     * in mapFragmentConfiguration.
     */
    var isAppBannerEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isAppBannerEnabled = value
        }
        get() = mapFragmentConfiguration.isAppBannerEnabled

    /**
     * Until the setter is called, reads the global augmented-reality isEnabled on every access,
     * defaulting to true if any part of the chain is null; afterwards it returns the local value
     * for good, because nothing clears the override flag.
     */
    var isAugmentingRealityEnabled: Boolean
        get() = if (augmentingRealityOverridden) {
            augmentingRealityEnabled
        } else {
            Pointr.getPointr()?.configurationManager?.globalConfiguration?.augmentedRealityConfiguration?.isEnabled ?: true
        }
        set(value) {
            augmentingRealityEnabled = value
            augmentingRealityOverridden = true
        }

    var isBuildingLevelSelectorEnabled: Boolean
        get() = buildingLevelSelectorEnabled
        set(value) {
            buildingLevelSelectorEnabled = value
        }

    var isExitButtonShown: Boolean
        get() = exitButtonShown
        set(value) {
            exitButtonShown = value
        }

    var isJoystickEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isJoystickEnabled = value
        }
        get() = mapFragmentConfiguration.isJoystickEnabled

    var isLoadingViewEnabled: Boolean
        get() = loadingViewEnabled
        set(value) {
            loadingViewEnabled = value
        }

    var isLocationEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isLocationEnabled = value
        }
        get() = mapFragmentConfiguration.isLocationEnabled

    var isMapTrackingModeButtonEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isMapTrackingModeButtonEnabled = value
        }
        get() = mapFragmentConfiguration.isMapTrackingModeButtonEnabled

    var isMapTrackingModeHandlerEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isMapTrackingModeHandlerEnabled = value
        }
        get() = mapFragmentConfiguration.isMapTrackingModeHandlerEnabled

    var isPathFindingEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isPathFindingEnabled = value
        }
        get() = mapFragmentConfiguration.isPathFindingEnabled

    var isPoiDetailViewEnabled: Boolean
        set(value) {
            mapFragmentConfiguration.isPoiDetailViewEnabled = value
        }
        get() = mapFragmentConfiguration.isPoiDetailViewEnabled

    /**
     * Elvis binds tighter than &&, so with no local value the result is isSearchCategoriesEnabled
     * combined with a non-empty POI category list; a null category list counts as empty, and a
     * missing Pointr or configuration gives false. Example: search categories enabled but zero
     * categories yields false.
     */
    var isQuickAccessEnabled: Boolean
        get() = quickAccessEnabled
            ?: Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.let { configuration ->
                configuration.isSearchCategoriesEnabled && Pointr.getPointr()?.poiManager?.categories?.isNotEmpty() ?: false
            } ?: false
        set(value) {
            quickAccessEnabled = value
        }

    var isRouteFooterViewEnabled: Boolean
        get() = mapFragmentConfiguration.isRouteFooterViewEnabled
        set(value) {
            mapFragmentConfiguration.isRouteFooterViewEnabled = value
        }

    var isRouteHeaderViewEnabled: Boolean
        get() = mapFragmentConfiguration.isRouteHeaderViewEnabled
        set(value) {
            mapFragmentConfiguration.isRouteHeaderViewEnabled = value
        }

    var isRouteSummaryEnabled: Boolean
        get() = routeSummaryEnabled
        set(value) {
            routeSummaryEnabled = value
        }

    var isSearchEnabled: Boolean
        get() = searchEnabled
        set(value) {
            searchEnabled = value
        }

    var isToastMessagesEnabled: Boolean
        get() = toastMessagesEnabled
        set(value) {
            toastMessagesEnabled = value
        }

    /**
     * Written with writeParcelable, so a null here is carried across and read back as null.
     */
    var onBoardingConfiguration: PTRMapOnBoardingConfiguration? = null

    /**
     * Uses the public getters for the nested and augmented-reality flags, so resolved values, not
     * raw overrides, reach the parcel; any new field must be appended here and read at the same
     * position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (searchEnabled) 1 else 0)
        parcel.writeByte(if (routeSummaryEnabled) 1 else 0)
        parcel.writeByte(if (isRouteHeaderViewEnabled) 1 else 0)
        parcel.writeByte(if (isRouteFooterViewEnabled) 1 else 0)
        parcel.writeByte(if (buildingLevelSelectorEnabled) 1 else 0)
        parcel.writeByte(if (loadingViewEnabled) 1 else 0)
        parcel.writeByte(if (isPathFindingEnabled) 1 else 0)
        parcel.writeByte(if (isPoiDetailViewEnabled) 1 else 0)
        parcel.writeByte(if (isAugmentingRealityEnabled) 1 else 0)
        parcel.writeByte(if (exitButtonShown) 1 else 0)
        parcel.writeByte(if (isJoystickEnabled) 1 else 0)
        parcel.writeByte(if (isLocationEnabled) 1 else 0)
        parcel.writeByte(if (isMapTrackingModeButtonEnabled) 1 else 0)
        parcel.writeByte(if (isAppBannerEnabled) 1 else 0)
        parcel.writeByte(if (isMapTrackingModeHandlerEnabled) 1 else 0)
        parcel.writeByte(if (toastMessagesEnabled) 1 else 0)
        // Writes the raw nullable field rather than isQuickAccessEnabled, so the receiver still
        // resolves quick access against its own global configuration when no local choice was
        // made.
        parcel.writeValue(quickAccessEnabled)
        parcel.writeParcelable(onBoardingConfiguration, flags)
    }

    /**
     * Zero because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTRMapWidgetConfiguration> = object : Parcelable.Creator<PTRMapWidgetConfiguration> {
            override fun createFromParcel(parcel: Parcel): PTRMapWidgetConfiguration {
                return PTRMapWidgetConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<PTRMapWidgetConfiguration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Every flag keeps its field default: all on except the joystick, with quick access,
         * augmented reality and focus deferring to global settings.
         */
        @JvmStatic
        fun defaultConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration()
        }

        /**
         * Turns off location together with path finding, route summary, route header and footer,
         * and both map tracking switches, leaving search, POI details, the level selector and the
         * app banner on.
         */
        @JvmStatic
        fun locationDisabledConfiguration(): PTRMapWidgetConfiguration {
            val configuration = PTRMapWidgetConfiguration()
            configuration.isLocationEnabled = false
            configuration.isPathFindingEnabled = false
            configuration.isRouteSummaryEnabled = false
            configuration.isMapTrackingModeButtonEnabled = false
            configuration.isMapTrackingModeHandlerEnabled = false
            configuration.isRouteHeaderViewEnabled = false
            configuration.isRouteFooterViewEnabled = false
            return configuration
        }

        /**
         * Turns off search, route summary, level selector, loading view, POI details, route header
         * and footer, and the tracking button, but leaves location, path finding and the tracking
         * handler on.
         */
        @JvmStatic
        fun mapOnlyConfiguration(): PTRMapWidgetConfiguration {
            val configuration = PTRMapWidgetConfiguration()
            configuration.isSearchEnabled = false
            configuration.isRouteSummaryEnabled = false
            configuration.isBuildingLevelSelectorEnabled = false
            configuration.isLoadingViewEnabled = false
            configuration.isPoiDetailViewEnabled = false
            configuration.isRouteHeaderViewEnabled = false
            configuration.isRouteFooterViewEnabled = false
            configuration.isMapTrackingModeButtonEnabled = false
            return configuration
        }

        /**
         * Turns off path finding and the three route views (summary, header, footer) while
         * location and map tracking stay on.
         */
        @JvmStatic
        fun pathFindingDisabledConfiguration(): PTRMapWidgetConfiguration {
            val configuration = PTRMapWidgetConfiguration()
            configuration.isPathFindingEnabled = false
            configuration.isRouteSummaryEnabled = false
            configuration.isRouteHeaderViewEnabled = false
            configuration.isRouteFooterViewEnabled = false
            return configuration
        }
    }

    /**
     * Defaults are all true except the joystick. Its constructor and writeToParcel move nine bytes
     * in an order that differs from declaration order, joystick first and app banner last, so
     * reordering only one side swaps flags on read.
     */
    class MapFragmentConfiguration() : Parcelable {

        private var appBannerEnabled = true
        private var joystickEnabled = false
        private var locationEnabled = true
        private var pathFindingEnabled = true
        private var poiDetailViewEnabled = true
        private var routeHeaderViewEnabled = true
        private var routeFooterViewEnabled = true
        private var mapTrackingModeButtonEnabled = true
        private var mapTrackingModeHandlerEnabled = true

        constructor(parcel: Parcel) : this() {
            joystickEnabled = parcel.readByte() != 0.toByte()
            locationEnabled = parcel.readByte() != 0.toByte()
            pathFindingEnabled = parcel.readByte() != 0.toByte()
            poiDetailViewEnabled = parcel.readByte() != 0.toByte()
            routeHeaderViewEnabled = parcel.readByte() != 0.toByte()
            routeFooterViewEnabled = parcel.readByte() != 0.toByte()
            mapTrackingModeButtonEnabled = parcel.readByte() != 0.toByte()
            mapTrackingModeHandlerEnabled = parcel.readByte() != 0.toByte()
            appBannerEnabled = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (joystickEnabled) 1 else 0)
            parcel.writeByte(if (locationEnabled) 1 else 0)
            parcel.writeByte(if (pathFindingEnabled) 1 else 0)
            parcel.writeByte(if (poiDetailViewEnabled) 1 else 0)
            parcel.writeByte(if (routeHeaderViewEnabled) 1 else 0)
            parcel.writeByte(if (routeFooterViewEnabled) 1 else 0)
            parcel.writeByte(if (mapTrackingModeButtonEnabled) 1 else 0)
            parcel.writeByte(if (mapTrackingModeHandlerEnabled) 1 else 0)
            parcel.writeByte(if (appBannerEnabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * As a companion object named CREATOR it compiles to a static CREATOR field on the class,
         * which Android's Parcelable lookup needs.
         */
        companion object CREATOR : Parcelable.Creator<MapFragmentConfiguration> {
            override fun createFromParcel(parcel: Parcel): MapFragmentConfiguration {
                return MapFragmentConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<MapFragmentConfiguration?> {
                return arrayOfNulls(size)
            }
        }

        var isAppBannerEnabled: Boolean
            get() = appBannerEnabled
            set(value) {
                appBannerEnabled = value
            }

        var isJoystickEnabled: Boolean
            get() = joystickEnabled
            set(value) {
                joystickEnabled = value
            }

        var isLocationEnabled: Boolean
            get() = locationEnabled
            set(value) {
                locationEnabled = value
            }

        var isPathFindingEnabled: Boolean
            get() = pathFindingEnabled
            set(value) {
                pathFindingEnabled = value
            }

        var isPoiDetailViewEnabled: Boolean
            get() = poiDetailViewEnabled
            set(value) {
                poiDetailViewEnabled = value
            }

        var isRouteFooterViewEnabled: Boolean
            get() = routeFooterViewEnabled
            set(value) {
                routeFooterViewEnabled = value
            }

        var isRouteHeaderViewEnabled: Boolean
            get() = routeHeaderViewEnabled
            set(value) {
                routeHeaderViewEnabled = value
            }

        var isMapTrackingModeButtonEnabled: Boolean
            get() = mapTrackingModeButtonEnabled
            set(value) {
                mapTrackingModeButtonEnabled = value
            }

        var isMapTrackingModeHandlerEnabled: Boolean
            get() = mapTrackingModeHandlerEnabled
            set(value) {
                mapTrackingModeHandlerEnabled = value
            }

    }
}
