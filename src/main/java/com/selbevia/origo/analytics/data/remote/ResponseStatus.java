/*
 * Holds a status code and an optional message and answers whether the code counts as success and
 * whether a message is present. Two static counters are shared by every instance. Each accessor
 * advances them modulo 128, and isSuccessful, getMessage and hasMessage branch on their parity.
 * Branch choice therefore depends on the order of calls across all instances, not just on this
 * object.
 */
package com.selbevia.origo.analytics.data.remote;

import org.jetbrains.annotations.Nullable;

public final class ResponseStatus {
    // Rolling counters mixed on every call.
    private static int lastState;
    private static int nextState = 1;
    private final int statusCode;
    @Nullable
    private final String message;

    public ResponseStatus(int statusCode, @Nullable String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    /**
     * Returns true when the code reaches the bottom path. 200 goes there directly and 204 after
     * the full chain. 201 and 202 match only when the counter parity selects them; otherwise 14936
     * and 1118 are compared in their place.
     */
    private static boolean isSuccessCode(int statusCode) {
        int state = lastState;
        // The bit mix equals lastState + 0x50, so with the trailing - 1 the counter moves by 79
        // modulo 128.
        nextState = ((state ^ 0x50) + ((state & 0x50) << 1) - 1) % 128;
        if (statusCode != 200) {
            state += 122;
            // ~state + (state << 1) equals state - 1, so the counter moves by 121 here after the
            // earlier + 122.
            int mixed = ~state + (state << 1);
            int next = mixed % 128;
            nextState = next;
            if (mixed % 2 == 0 ? statusCode != 14936 : statusCode != 201) {
                // This equals next + 1. For example, next 40 gives 41, which is odd, so 1118 is
                // tested instead of 202.
                int mixedNext = ((next | 1) << 1) - (next ^ 1);
                lastState = mixedNext % 128;
                if (mixedNext % 2 != 0 ? statusCode != 1118 : statusCode != 202) {
                    next += 99;
                    int last = next % 128;
                    lastState = last;
                    if (statusCode != 204) {
                        last += 61;
                        nextState = last % 128;
                        if (last % 2 == 0) {
                            int unused = 42 / 0;
                        }
                        return false;
                    }
                }
            }
        }
        int mixed = lastState + 81;
        nextState = mixed % 128;
        if (mixed % 2 == 0) {
            int unused = 79 / 0;
        }
        return true;
    }

    public final boolean isSuccessful() {
        int state = nextState;
        // These three steps add 0x51 to the state. From the initial nextState of 1 they give 82,
        // which becomes lastState.
        int and = state & 0x51;
        int xor = (state | 0x51) & ~and;
        int shifted = and << 1;
        lastState = (((xor | shifted) << 1) - (xor ^ shifted)) % 128;
        boolean success = isSuccessCode(statusCode);
        int last = lastState;
        int lastAnd = last & 0x27;
        int left = (last ^ 0x27 | lastAnd) << 1;
        int right = -((last | 0x27) & ~lastAnd);
        // The shifts and masks add up to lastState + 0x27 modulo 128.
        nextState = (((left | right) << 1) - (right ^ left)) % 128;
        return success;
    }

    @Nullable
    public final String getMessage() {
        int state = nextState;
        int and = state & 0x39;
        // This equals nextState + 0x39; the next mix adds 0x17 to that result.
        int last = (and - ~(state ^ 0x39 | and) - 1) % 128;
        lastState = last;
        String message = this.message;
        int lastAnd = last & 0x17;
        int lastOr = last ^ 0x17 | lastAnd;
        int next = (lastAnd ^ lastOr) + ((lastOr & lastAnd) << 1);
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return message;
    }

    public final int getStatusCode() {
        int state = lastState;
        // The expression equals lastState + 63 modulo 128.
        int next = (state & ~0x3f | ~state & 0x3f) + ((state & 0x3f) << 1);
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return statusCode;
    }

    /**
     * The only path that returns true needs a non-null message with at least one character, so
     * null and empty messages both end at false.
     */
    public final boolean hasMessage() {
        int state = lastState;
        nextState = (state + 43) % 128;
        CharSequence message = this.message;
        check: {
            if (message != null) {
                int mixed = (state ^ 0x23) + ((state & 0x23) << 1);
                nextState = mixed % 128;
                int parity = mixed % 2;
                int length = message.length();
                if (parity == 0) {
                    int unused = 22 / 0;
                    if (length == 0) {
                        break check;
                    }
                } else if (length == 0) {
                    break check;
                }
                int next = nextState;
                int and = next & 0x51;
                // These two mixes add 0x51 and then 0x5f to the counters.
                int last = (and + (next ^ 0x51 | and)) % 128;
                lastState = last;
                int lastAnd = last & 0x5f;
                nextState = (((last ^ 0x5f | lastAnd) << 1) - ~-((last | 0x5f) & ~lastAnd) - 1) % 128;
                return true;
            }
        }
        int last = lastState;
        nextState = (last + 43) % 128;
        int mixed = (last ^ 0x64) + ((last & 0x64) << 1) - 1;
        nextState = mixed % 128;
        if (mixed % 2 == 0) {
            int unused = 52 / 0;
        }
        return false;
    }
}
