/*
 * Builds an error statistics event carrying an error code and the exception's message.
 */
package endpointevents;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.statistics.StatisticsEvent;

import java.util.HashMap;
import java.util.Map;

public final class ErrorEvent extends StatisticsEvent {
    public ErrorEvent(String errorCode, MobileKeysException exception) {
        super(EventType.ERROR, properties(errorCode, exception));
    }

    /**
     * Shared with ErrorMelEvent. A null exception stores a null message, which HashMap accepts.
     */
    static Map<String, String> properties(String errorCode, Exception exception) {
        Map<String, String> properties = new HashMap<>();
        properties.put("code", errorCode);
        properties.put("message", exception == null ? null : exception.getMessage());
        return properties;
    }
}
