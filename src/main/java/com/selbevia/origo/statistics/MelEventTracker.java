package com.selbevia.origo.statistics;

/** An event about the keys on the device, for the event-analytics sink. */
public class MelEventTracker extends StatisticsMelEvent {
    public MelEventTracker(EventType type) {
        super(type);
    }
}
