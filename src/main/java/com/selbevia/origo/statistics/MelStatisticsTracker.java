/*
 * Event-analytics sink contract; its implementation keeps events only after start and commits
 * logged events as a batch.
 */
package com.selbevia.origo.statistics;

public interface MelStatisticsTracker {
    void start();

    void registerEventType(StatisticsMelEvent.EventType type);

    void logEvent(StatisticsMelEvent event);

    void commitEvent(StatisticsMelEvent event);

    void setEndpointId(String endpointId);

    void setGuid(String guid);
}
