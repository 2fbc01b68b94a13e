/*
 * Base statistics event: a fixed type plus string properties, with an empty map when none are
 * given; getValues returns an empty map here, so numeric values come only from subclasses that
 * override it.
 */
package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.Map;

/** A usage-statistics event. */
public class StatisticsEvent {
    public enum EventType {
        APP_OPEN, APP_CLOSE, SCREEN, TAG, MESSAGE, ERROR, PERSONALIZATION, KEY_UPDATED, KEY_REVOKED
    }

    private final EventType type;
    private final Map<String, String> properties;

    public StatisticsEvent(EventType type) {
        this(type, Collections.<String, String>emptyMap());
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes to it show through
     * getProperties.
     */
    public StatisticsEvent(EventType type, Map<String, String> properties) {
        this.type = type;
        this.properties = properties;
    }

    public EventType getType() {
        return type;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Map<String, Number> getValues() {
        return Collections.emptyMap();
    }
}
