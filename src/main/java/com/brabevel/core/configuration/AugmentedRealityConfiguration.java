/*
 * Wraps the native augmented-reality section and exposes only its isEnabled flag, which is read
 * again on each call.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Whether the map offers its augmented-reality view.
 */
public class AugmentedRealityConfiguration extends ConfigurationSection {
    protected AugmentedRealityConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    public boolean isEnabled() {
        return getBoolean("isEnabled");
    }
}
