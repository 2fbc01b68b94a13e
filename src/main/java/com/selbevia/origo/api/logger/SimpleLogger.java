/*
 * Implements the Wf.c_2 logger interface for one named tag. Debug and error calls go to
 * LogDispatcher together with a LogMessage built from that name. Each level check without a marker
 * asks LogDispatcher.isLoggingEnabled through checkEnabled, while each marker variant returns
 * false. Along the way, every method updates the shared static counters lastState and
 * currentState, which % 128 keeps in 0 to 127.
 */
package com.selbevia.origo.api.logger;

public final class SimpleLogger implements Wf.c_2 {
    /**
     * Built once from the name in the constructor and passed to every LogDispatcher call, so all
     * messages from this logger carry the same tag.
     */
    private final LogMessage delegate;
    // Step counters shared by all instances; an odd or even step may end in a thrown exception.
    private static int lastState;
    private static int currentState = 1;
    /**
     * Kept separately from the delegate, because getName returns this string directly.
     */
    private final String tag;

    public SimpleLogger(String name) {
        tag = name;
        delegate = new LogMessage(name);
    }

    @Override
    public final String getName() {
        // Starting from currentState 1, next is 34 and lastState becomes 34. after is then 71, so
        // currentState becomes 71 and the name is returned.
        int next = currentState + 33;
        int state = next % 128;
        lastState = state;
        if (next % 2 != 0) {
            throw null;
        }
        String name = this.tag;
        int after = state + 37;
        currentState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return name;
    }

    @Override
    public final boolean isTraceEnabled() {
        lastState = (currentState + 73) % 128;
        // Every unmarked level check returns this same answer, so this class does not tell levels
        // apart.
        boolean enabled = SimpleLogger.checkEnabled();
        lastState = (currentState + 43) % 128;
        return enabled;
    }

    @Override
    public final boolean isDebugEnabled() {
        lastState = (currentState + 95) % 128;
        boolean enabled = SimpleLogger.checkEnabled();
        currentState = (lastState + 71) % 128;
        return enabled;
    }

    @Override
    public final boolean isInfoEnabled() {
        lastState = (currentState + 37) % 128;
        boolean enabled = SimpleLogger.checkEnabled();
        currentState = (lastState + 71) % 128;
        return enabled;
    }

    @Override
    public final boolean isWarnEnabled() {
        lastState = (currentState + 69) % 128;
        boolean enabled = SimpleLogger.checkEnabled();
        int next = currentState + 89;
        lastState = next % 128;
        if (next % 2 != 0) {
            int trap = 31 / 0;
        }
        return enabled;
    }

    @Override
    public final boolean isErrorEnabled() {
        int next = currentState + 15;
        lastState = next % 128;
        if (next % 2 != 0) {
            SimpleLogger.checkEnabled();
            throw null;
        }
        boolean enabled = SimpleLogger.checkEnabled();
        currentState = (lastState + 41) % 128;
        return enabled;
    }

    @Override
    public final boolean isTraceEnabled(Wf.f_2 marker) {
        // Marker variants ignore the marker and report disabled whatever LogDispatcher would say.
        currentState = (lastState + 109) % 128;
        lastState = (currentState + 11) % 128;
        return false;
    }

    @Override
    public final boolean isDebugEnabled(Wf.f_2 marker) {
        currentState = (lastState + 105) % 128;
        int next = currentState + 9;
        lastState = next % 128;
        if (next % 2 != 0) {
            int trap = 87 / 0;
        }
        return false;
    }

    @Override
    public final boolean isInfoEnabled(Wf.f_2 marker) {
        currentState = (lastState + 79) % 128;
        return false;
    }

    @Override
    public final boolean isWarnEnabled(Wf.f_2 marker) {
        int next = currentState + 65;
        lastState = next % 128;
        if (next % 2 != 0) {
            int trap = 89 / 0;
        }
        return false;
    }

    @Override
    public final boolean isErrorEnabled(Wf.f_2 marker) {
        int next = currentState + 21;
        lastState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final void debug(String message) {
        lastState = (currentState + 59) % 128;
        // With no arguments, an empty array is passed instead of null.
        LogDispatcher.logDebug(this.delegate, message, new Object[0]);
    }

    @Override
    public final void debug(String message, Object first, Object second) {
        lastState = (currentState + 109) % 128;
        // The two arguments are packed into a new array in call order.
        LogDispatcher.logDebug(this.delegate, message, new Object[]{first, second});
    }

    @Override
    public final void debug(String message, Object arg) {
        lastState = (currentState + 51) % 128;
        // Unlike the two-argument form, the single argument is forwarded without an explicit
        // array.
        LogDispatcher.logDebug(this.delegate, message, arg);
        int next = currentState + 85;
        lastState = next % 128;
        if (next % 2 != 0) {
            int trap = 22 / 0;
        }
    }

    @Override
    public final void debug(String message, Object... args) {
        currentState = (lastState + 3) % 128;
        // args is forwarded as given, so a null or caller-owned array reaches LogDispatcher
        // unchanged.
        LogDispatcher.logDebug(this.delegate, message, args);
        currentState = (lastState + 41) % 128;
    }

    @Override
    public final void error(String message) {
        currentState = (lastState + 43) % 128;
        // Plain errors with no arguments go to their own dispatcher entry point.
        LogDispatcher.logError(this.delegate, message);
        int next = currentState + 33;
        lastState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void error(String message, Object first, Object second) {
        currentState = (lastState + 43) % 128;
        // Both arguments are passed one by one, not packed into an array as the debug form does.
        LogDispatcher.logError(this.delegate, message, first, second);
        int next = currentState + 13;
        lastState = next % 128;
        if (next % 2 != 0) {
            int trap = 61 / 0;
        }
    }

    @Override
    public final void error(String message, Object arg) {
        currentState = (lastState + 73) % 128;
        LogDispatcher.logError(this.delegate, message, arg);
        int next = currentState + 117;
        lastState = next % 128;
        if (next % 2 != 0) {
            int trap = 29 / 0;
        }
    }

    @Override
    public final void error(String message, Throwable throwable) {
        currentState = (lastState + 31) % 128;
        // The throwable goes to a separate dispatcher entry instead of being treated as a format
        // argument.
        LogDispatcher.logThrowable(this.delegate, message, throwable);
        lastState = (currentState + 31) % 128;
    }

    /**
     * This is the only place the level checks consult LogDispatcher.isLoggingEnabled. It updates
     * currentState twice, once before the call and once after it.
     */
    private static boolean checkEnabled() {
        currentState = (lastState + 39) % 128;
        boolean enabled = LogDispatcher.isLoggingEnabled();
        int next = lastState + 117;
        currentState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return enabled;
    }
}
