/*
 * Statistics event for the analytics sink: a type from its own EventType enum plus string
 * properties, empty when none are given; getValues returns an empty map, so only overriding
 * subclasses supply numbers. Its enum is separate from StatisticsEvent's, so constants such as
 * APP_CLOSE can't be passed between the two.
 */
package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.Map;

/** A usage-statistics event for the event-analytics sink. */
public class StatisticsMelEvent {
    public enum EventType {
        APP_CLOSE, ERROR, PERSONALIZATION, PERSONALIZATION_FAILED, KEY_ISSUED, KEY_UPDATED
    }

    private final EventType type;
    private final Map<String, String> properties;

    public StatisticsMelEvent(EventType type) {
        this(type, Collections.<String, String>emptyMap());
    }

    /**
     * Stores the given map reference without copying it.
     */
    public StatisticsMelEvent(EventType type, Map<String, String> properties) {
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
