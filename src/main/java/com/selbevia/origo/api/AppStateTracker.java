package com.selbevia.origo.api;

import java.util.HashMap;
import java.util.Map;

/** Parameters sent with the vendor library's own events. */
public final class AppStateTracker {
    public static final Map<String, String> eventParameters = new HashMap<>();

    private AppStateTracker() {
    }
}
