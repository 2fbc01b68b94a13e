/*
 * A message statistics event with no properties of its own.
 */
package endpointevents;

import com.selbevia.origo.statistics.StatisticsEvent;

public final class MessageEvent extends StatisticsEvent {
    public MessageEvent() {
        super(EventType.MESSAGE);
    }
}
