/*
 * A StatisticsEvent carrying the APP_OPEN type; its constructor sets nothing else.
 */
package keyevents;

import com.selbevia.origo.statistics.StatisticsEvent;

public final class AppOpenEvent extends StatisticsEvent {
    public AppOpenEvent() {
        super(EventType.APP_OPEN);
    }
}
