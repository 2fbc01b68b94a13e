/*
 * Wraps a native configuration handle and hands out one typed wrapper per section. Each getter
 * asks the native core for the named section through section and wraps the result, so a new
 * wrapper is built on every call and holds no cached values. MutableConfiguration overrides three
 * getters to wrap the same sections in writable types.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * A whole configuration (global, or one facility's), split into its sections.
 */
public class Configuration {
    /**
     * Shared with subclasses and returned by getPointer; the wrapper holds no other state.
     */
    protected final CppSharedPtr pointer;

    public Configuration(CppSharedPtr pointer) {
        this.pointer = pointer;
    }

    public CppSharedPtr getPointer() {
        return pointer;
    }

    protected CppSharedPtr section(String name) {
        // Section names are plain strings passed to the native core, so each getter's name must
        // match the native section's key.
        return (CppSharedPtr) multiplatform.NativeCore.call("Configuration.getSection0", pointer, name);
    }

    public SdkConfiguration getSdkConfiguration() {
        return new SdkConfiguration(section("sdkConfiguration"));
    }

    public PositionManagerConfiguration getPositionManagerConfiguration() {
        return new PositionManagerConfiguration(section("positionManagerConfiguration"));
    }

    public GeofenceManagerConfiguration getGeofenceManagerConfiguration() {
        return new GeofenceManagerConfiguration(section("geofenceManagerConfiguration"));
    }

    public InteractionManagerConfiguration getInteractionManagerConfiguration() {
        return new InteractionManagerConfiguration(section("interactionManagerConfiguration"));
    }

    public UserInterfaceConfiguration getUserInterfaceConfiguration() {
        return new UserInterfaceConfiguration(section("userInterfaceConfiguration"));
    }

    public ThemeConfiguration getThemeConfiguration() {
        return new ThemeConfiguration(section("themeConfiguration"));
    }

    public BannerConfiguration getBannerConfiguration() {
        return new BannerConfiguration(section("bannerConfiguration"));
    }

    public AugmentedRealityConfiguration getAugmentedRealityConfiguration() {
        return new AugmentedRealityConfiguration(section("augmentedRealityConfiguration"));
    }

    public FacilityConfiguration getFacilityConfiguration() {
        return new FacilityConfiguration(section("facilityConfiguration"));
    }
}
