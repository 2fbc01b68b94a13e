/*
 * In-memory session tracker: the first begin or log call creates a random session id, logged
 * events collect as pending, and a commit appends them, with the committing event last, to the
 * committed list. The endpoint id, GUID and namespace set later are held only for the getters, as
 * are the constructor's descriptive strings. State changes happen under the instance lock.
 */
package com.selbevia.origo.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Keeps the events of a session; a commit moves the logged events to the committed list. */
public final class StatisticsTrackerImpl implements StatisticsTracker {
    private final String applicationId;
    private final String endpointVersion;
    private final String deviceDescription;
    private final String apiVersion;
    private final List<StatisticsEvent> pending = new ArrayList<>();
    private final List<StatisticsEvent> committed = new ArrayList<>();
    private String sessionId;
    private String endpointId;
    private String guid;
    private String namespace;

    public StatisticsTrackerImpl(Context context, String applicationId, String endpointVersion,
                                 String deviceDescription, String apiVersion) {
        this.applicationId = applicationId;
        this.endpointVersion = endpointVersion;
        this.deviceDescription = deviceDescription;
        this.apiVersion = apiVersion;
    }

    @Override
    public synchronized void begin() {
        // Nothing here clears the id, so it stays the same for the object's life and a commit does
        // not start a new session.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    @Override
    public synchronized void logEvent(StatisticsEvent event) {
        // Logging opens a session itself, so calling begin first is optional.
        begin();
        pending.add(event);
    }

    @Override
    public synchronized void commitEvent(StatisticsEvent event) {
        // Logging A and B and then committing C moves A, B and C to committed in that order and
        // leaves pending empty.
        logEvent(event);
        committed.addAll(pending);
        pending.clear();
    }

    @Override
    public void trackEventType(StatisticsEvent.EventType type) {
        // Records a bare event of that type with no properties; it has no lock of its own but goes
        // through the locked logEvent.
        logEvent(new StatisticsEvent(type));
    }

    @Override
    public synchronized void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public synchronized void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public synchronized void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public synchronized List<StatisticsEvent> getCommittedEvents() {
        // Returns an unmodifiable copy taken under the lock, so later commits don't show in it.
        return Collections.unmodifiableList(new ArrayList<>(committed));
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized String getEndpointId() {
        return endpointId;
    }

    public synchronized String getGuid() {
        return guid;
    }

    public synchronized String getNamespace() {
        return namespace;
    }

    /**
     * These constructor values are final, so their getters need no lock.
     */
    public String getApplicationId() {
        return applicationId;
    }

    public String getEndpointVersion() {
        return endpointVersion;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public String getApiVersion() {
        return apiVersion;
    }
}
