/*
 * In-memory statistics sink bound to one non-empty identity. Events are kept only after start:
 * they collect in a pending list and move to the committed list as a batch when commitEvent runs.
 * setGuid writes the GUID through StatisticsIdentity to shared preferences rather than keeping it
 * on the object. The getters hand out unmodifiable copies, so callers can't change the collections
 * the tracker holds.
 */
package com.selbevia.origo.statistics;

import android.content.Context;

import com.selbevia.origo.analytics.error.MelEventTrackException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Statistics sink for one identity; the identity is stored once a GUID is set. */
public final class MelStatisticsTrackerImpl implements MelStatisticsTracker {
    private final Context context;
    private final String applicationId;
    private final String endpointVersion;
    private final String identity;
    private final Set<StatisticsMelEvent.EventType> registered = EnumSet.noneOf(StatisticsMelEvent.EventType.class);
    private final List<StatisticsMelEvent> pending = new ArrayList<>();
    private final List<StatisticsMelEvent> committed = new ArrayList<>();
    private boolean started;
    private String endpointId;

    public MelStatisticsTrackerImpl(Context context, String applicationId, String endpointVersion, String identity)
            throws MelEventTrackException {
        // Construction fails on a null or empty identity, so every instance holds a usable one.
        if (identity == null || identity.isEmpty()) {
            throw new MelEventTrackException("no statistics identity");
        }
        this.context = context;
        this.applicationId = applicationId;
        this.endpointVersion = endpointVersion;
        this.identity = identity;
    }

    @Override
    public synchronized void start() {
        started = true;
    }

    @Override
    public synchronized void registerEventType(StatisticsMelEvent.EventType type) {
        registered.add(type);
    }

    @Override
    public synchronized void logEvent(StatisticsMelEvent event) {
        // Before start, events are dropped rather than queued for later.
        if (started) {
            pending.add(event);
        }
    }

    @Override
    public synchronized void commitEvent(StatisticsMelEvent event) {
        // After start, logging A and B and then committing C moves A, B and C to committed in that
        // order; before start nothing is ever pending, so a commit changes nothing.
        logEvent(event);
        committed.addAll(pending);
        pending.clear();
    }

    @Override
    public synchronized void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public void setGuid(String guid) {
        StatisticsIdentity.storeId(context, guid);
    }

    public synchronized List<StatisticsMelEvent> getCommittedEvents() {
        // The copy is taken under the lock, so later commits don't show in the returned list.
        return Collections.unmodifiableList(new ArrayList<>(committed));
    }

    public synchronized Set<StatisticsMelEvent.EventType> getRegisteredTypes() {
        // registered is an EnumSet at runtime, so EnumSet.copyOf accepts it even when empty; an
        // empty set of another kind would make copyOf throw.
        return Collections.unmodifiableSet(EnumSet.copyOf(registered));
    }

    public String getIdentity() {
        return identity;
    }
}
