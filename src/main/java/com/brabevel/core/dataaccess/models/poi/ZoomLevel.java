/*
 * Names three map zoom levels, each carrying a lowercase string returned by getName.
 */
package com.brabevel.core.dataaccess.models.poi;

public enum ZoomLevel {

    out("out"),
    mid("mid"),
    in("in");

    private String zoomLevel;

    ZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getName() {
        return zoomLevel;
    }

    /**
     * Scans the values for a matching ordinal, so fromOrdinal(2) gives in, while any ordinal
     * outside 0 to 2, e.g. -1 or 5, falls back to out.
     */
    public static ZoomLevel fromOrdinal(int ordinal) {
        ZoomLevel[] values = ZoomLevel.values();
        for (int i = 0; i < values.length; ++i) {
            ZoomLevel value = values[i];
            if (value.ordinal() == ordinal)
                return value;
        }
        return out;
    }

}
