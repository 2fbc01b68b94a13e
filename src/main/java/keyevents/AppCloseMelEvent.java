/*
 * A StatisticsMelEvent carrying the APP_CLOSE type; its constructor sets nothing else.
 */
package keyevents;

import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class AppCloseMelEvent extends StatisticsMelEvent {
    public AppCloseMelEvent() {
        super(EventType.APP_CLOSE);
    }
}
