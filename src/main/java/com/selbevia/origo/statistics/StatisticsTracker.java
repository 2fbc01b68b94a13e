package com.selbevia.origo.statistics;

public interface StatisticsTracker {
    /** Starts a session if none is open. */
    void begin();

    /** Records an event in the open session. */
    void logEvent(StatisticsEvent event);

    /** Records an event and closes the batch: everything logged so far is committed. */
    void commitEvent(StatisticsEvent event);

    void trackEventType(StatisticsEvent.EventType type);

    void setEndpointId(String endpointId);

    void setGuid(String guid);

    void setNamespace(String namespace);
}
