package com.brabevel.core.map.models.error;

/**
 * What the caller meant to do when an error happened; its code is the last part of an error code.
 */
public enum ErrorIntent {
    SHOW_SITE(1),
    SHOW_BUILDING(2),
    SHOW_LEVEL(3),
    SHOW_POI(4),
    SHOW_CATEGORY(5),
    SHOW_PATH_FINDING(6),
    NAVIGATE(7),
    TRACKING_MODE_CHANGE(8),
    PERFORM_QR_CODE_OPERATIONS(9);

    private final int intentCode;

    ErrorIntent(int intentCode) {
        this.intentCode = intentCode;
    }

    public int getIntentCode() {
        return intentCode;
    }
}
