/*
 * A personalization statistics event with no properties of its own.
 */
package endpointevents;

import com.selbevia.origo.statistics.StatisticsEvent;

public final class PersonalizationEvent extends StatisticsEvent {
    public PersonalizationEvent() {
        super(EventType.PERSONALIZATION);
    }
}
