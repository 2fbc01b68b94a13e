package com.selbevia.origo.statistics;

/** An event about the keys on the device. */
public class AppStateTracker extends StatisticsEvent {
    public AppStateTracker(EventType type) {
        super(type);
    }
}
