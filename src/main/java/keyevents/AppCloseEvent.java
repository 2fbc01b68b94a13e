/*
 * A StatisticsEvent carrying the APP_CLOSE type; its constructor sets nothing else.
 */
package keyevents;

import com.selbevia.origo.statistics.StatisticsEvent;

public final class AppCloseEvent extends StatisticsEvent {
    public AppCloseEvent() {
        super(EventType.APP_CLOSE);
    }
}
