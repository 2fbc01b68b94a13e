package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * The app banner the map can show: whether to show it on Android, and the promoted app's name,
 * texts, icon URL, store id, deep-link scheme and button title (empty where the content sets none).
 */
public class BannerConfiguration extends ConfigurationSection {
    protected BannerConfiguration(CppSharedPtr pointer) {
        super(pointer);
    }

    private String text(String key) {
        String value = getString(key);
        return value == null ? "" : value;
    }

    public boolean getShouldDisplayAndroidBanner() {
        return getBoolean("shouldDisplayAndroidBanner");
    }

    public String getAndroidAppName() {
        return text("androidAppName");
    }

    public String getAndroidPromotionText() {
        return text("androidPromotionText");
    }

    public String getAndroidAppDescription() {
        return text("androidAppDescription");
    }

    public String getAndroidAppIcon() {
        return text("androidAppIcon");
    }

    public String getAndroidAppId() {
        return text("androidAppId");
    }

    public String getAndroidDeepLinkUrlScheme() {
        return text("androidDeepLinkUrlScheme");
    }

    public String getAndroidButtonTitle() {
        return text("androidButtonTitle");
    }
}
