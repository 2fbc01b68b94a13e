package com.brabevel.core.map.models.error;

/**
 * The group an {@link ErrorCause} belongs to; its code is the first part of a reported error code.
 */
public enum ErrorCategory {
    DataLoadingErrors(1),
    ConfigurationErrors(2),
    MaplibreFailure(3),
    WayFindingFailure(4),
    BlueDotFailure(5),
    PointrFailure(6),
    PermissionError(7),
    InternalError(8),
    QRError(9);

    private final int categoryCode;

    ErrorCategory(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getCategoryCode() {
        return categoryCode;
    }
}
