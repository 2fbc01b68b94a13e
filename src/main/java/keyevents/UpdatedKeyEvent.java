/*
 * Key-updated app-state event: it passes only KEY_UPDATED to AppStateTracker and adds no state or
 * overrides.
 */
package keyevents;

import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.AppStateTracker;

public final class UpdatedKeyEvent extends AppStateTracker {

    public UpdatedKeyEvent() {
        super(StatisticsEvent.EventType.KEY_UPDATED);
    }

}
