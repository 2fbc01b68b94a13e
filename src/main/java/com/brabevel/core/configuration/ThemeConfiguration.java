/*
 * Passes each colour string through from the native section unparsed, so validating and converting
 * it is left to the caller.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * The map UI's colours, each a colour string such as "#1A73E8"; null where the content sets none.
 */
public class ThemeConfiguration extends ConfigurationSection {
    protected ThemeConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    public String getThemeColor() {
        // Unlike BannerConfiguration, it does not map null to an empty string.
        return getString("themeColor");
    }

    public String getForegroundColor() {
        return getString("foregroundColor");
    }

    public String getBackgroundColor() {
        return getString("backgroundColor");
    }

    public String getSuccessColor() {
        return getString("successColor");
    }

    public String getAlertColor() {
        return getString("alertColor");
    }

    public String getDangerColor() {
        return getString("dangerColor");
    }

    public String getInfoColor() {
        return getString("infoColor");
    }
}
