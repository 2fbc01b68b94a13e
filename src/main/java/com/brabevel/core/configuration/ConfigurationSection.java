/*
 * Base for the configuration sections: it keeps a native handle and reads or writes single keys
 * through the native core. Every typed getter uses the same native getter entry and differs only
 * in the call variant that shapes the result; the setters likewise share one entry. Getters and
 * setters are protected, so each subclass chooses which keys to expose and whether they are
 * writable.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

/**
 * One section of the SDK configuration, held by the native core as keyed values.
 */
public class ConfigurationSection {
    protected final CppSharedPtr pointer;

    protected ConfigurationSection(CppSharedPtr pointer) {
        this.pointer = pointer;
    }

    protected String getString(String key) {
        // Can return null; BannerConfiguration maps that to an empty string, while
        // ThemeConfiguration passes it on.
        return (String) multiplatform.NativeCore.call("ConfigurationSection.getValue0", pointer, key);
    }

    protected float getFloat(String key) {
        return multiplatform.NativeCore.callFloat("ConfigurationSection.getValue0", pointer, key);
    }

    protected int getInteger(String key) {
        return multiplatform.NativeCore.callInt("ConfigurationSection.getValue0", pointer, key);
    }

    protected boolean getBoolean(String key) {
        return multiplatform.NativeCore.callBoolean("ConfigurationSection.getValue0", pointer, key);
    }

    @SuppressWarnings("unchecked")
    protected List<String> getStringList(String key) {
        // The cast does not check the list's element type; a non-string element fails only where
        // it is read.
        return (List<String>) multiplatform.NativeCore.call("ConfigurationSection.getValue0", pointer, key);
    }

    protected void setString(String key, String value) {
        multiplatform.NativeCore.call("ConfigurationSection.setValue0", pointer, key, value);
    }

    protected void setFloat(String key, float value) {
        multiplatform.NativeCore.call("ConfigurationSection.setValue0", pointer, key, value);
    }

    protected void setInteger(String key, int value) {
        multiplatform.NativeCore.call("ConfigurationSection.setValue0", pointer, key, value);
    }

    protected void setBoolean(String key, boolean value) {
        multiplatform.NativeCore.call("ConfigurationSection.setValue0", pointer, key, value);
    }
}
