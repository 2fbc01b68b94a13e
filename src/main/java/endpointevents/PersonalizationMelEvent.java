/*
 * The Mel personalization statistics event, created with no properties.
 */
package endpointevents;

import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class PersonalizationMelEvent extends StatisticsMelEvent {
    public PersonalizationMelEvent() {
        super(EventType.PERSONALIZATION);
    }
}
