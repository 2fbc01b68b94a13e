/*
 * Value object for one progress step code, where STARTED is 0 and KEYS_CHANGED is 1; two instances
 * are equal exactly when their step codes match.
 */
package com.selbevia.origo.api;

/** A progress step of an endpoint update or removal. */
public final class g_2 {
    public static final int STARTED = 0;
    public static final int KEYS_CHANGED = 1;

    private final int step;

    public g_2(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof g_2 && ((g_2) other).step == step;
    }

    /**
     * Returning the step itself keeps equal steps hashing alike.
     */
    @Override
    public int hashCode() {
        return step;
    }
}
