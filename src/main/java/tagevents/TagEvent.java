/*
 * A statistics event of type TAG whose only data is the given string under the key "tag".
 */
package tagevents;

import com.selbevia.origo.statistics.StatisticsEvent;

import java.util.Collections;

public final class TagEvent extends StatisticsEvent {
    public TagEvent(String tag) {
        super(EventType.TAG, Collections.singletonMap("tag", tag));
    }
}
