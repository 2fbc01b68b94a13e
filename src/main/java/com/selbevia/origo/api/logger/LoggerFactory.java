/*
 * Hands out one SimpleLogger per name. Each logger is created on the first request for its name
 * and then cached in a map guarded by that map's own lock.
 */
package com.selbevia.origo.api.logger;

import java.util.HashMap;
import java.util.Map;

public final class LoggerFactory implements Wf.a_2 {
    private final Map<String, SimpleLogger> loggers = new HashMap<String, SimpleLogger>();

    @Override
    public final Wf.c_2 a(String name) {
        // Holding the lock makes the check and the put one step, so two threads asking for the
        // same new name get the same instance.
        synchronized (loggers) {
            if (!loggers.containsKey(name)) {
                loggers.put(name, new SimpleLogger(name));
            }
            return loggers.get(name);
        }
    }
}
