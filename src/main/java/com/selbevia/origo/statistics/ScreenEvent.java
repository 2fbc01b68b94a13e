/*
 * SCREEN statistics event carrying the screen name under the single property key "screen".
 */
package com.selbevia.origo.statistics;

import java.util.Collections;

public final class ScreenEvent extends StatisticsEvent {
    public ScreenEvent(String screen) {
        super(EventType.SCREEN, Collections.singletonMap("screen", screen));
    }
}
