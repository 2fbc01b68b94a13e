package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

public class SdkConfiguration extends ConfigurationSection {
    protected SdkConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    /** The beacon UUIDs the SDK listens to. */
    public List<String> getUuidList() {
        return getStringList("uuidList");
    }

    /** The URL of the map's vector style JSON. */
    public String getStyleJsonUrl() {
        return getString("styleJsonUrl");
    }
}
