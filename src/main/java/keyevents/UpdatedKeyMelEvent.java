/*
 * Key-updated event for the Mel tracker: it passes only KEY_UPDATED to MelEventTracker and adds
 * nothing else.
 */
package keyevents;

import com.selbevia.origo.statistics.MelEventTracker;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class UpdatedKeyMelEvent extends MelEventTracker {

    public UpdatedKeyMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_UPDATED);
    }

}
