/*
 * Starts from a new native configuration and returns writable wrappers for the position, geofence
 * and interaction sections; the other sections come back as the base class's read-only types.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * A configuration to change: only the values set on it are applied by
 * ConfigurationManager.updateRuntimeConfiguration.
 */
public class MutableConfiguration extends Configuration {

    public MutableConfiguration() {
        super((CppSharedPtr) multiplatform.NativeCore.call("MutableConfiguration.create0"));
    }

    /**
     * The covariant return lets callers set values without a cast, while the section is still
     * fetched by the same name as in the base class.
     */
    @Override
    public MutablePositionManagerConfiguration getPositionManagerConfiguration() {
        return new MutablePositionManagerConfiguration(section("positionManagerConfiguration"));
    }

    @Override
    public MutableGeofenceManagerConfiguration getGeofenceManagerConfiguration() {
        return new MutableGeofenceManagerConfiguration(section("geofenceManagerConfiguration"));
    }

    @Override
    public MutableInteractionManagerConfiguration getInteractionManagerConfiguration() {
        return new MutableInteractionManagerConfiguration(section("interactionManagerConfiguration"));
    }
}
