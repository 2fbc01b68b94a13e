/*
 * The Mel error event, built from the same code-and-message map that ErrorEvent uses.
 */
package endpointevents;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class ErrorMelEvent extends StatisticsMelEvent {
    public ErrorMelEvent(String errorCode, MobileKeysException exception) {
        super(EventType.ERROR, ErrorEvent.properties(errorCode, exception));
    }
}
