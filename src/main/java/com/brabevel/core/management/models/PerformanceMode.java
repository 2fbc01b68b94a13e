/*
 * Source-retained int codes for a performance mode: 0 unknown, 1 high performance, 2 battery
 * saving. They are mirrored on Companion through COMPANION. Since only ints remain at run time,
 * nothing here rejects an out-of-range value such as 3.
 */
package com.brabevel.core.management.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
public @interface PerformanceMode {
    final int UNKNOWN = 0;
    final int HIGH_PERFORMANCE = 1;
    final int BATTERY_SAVING = 2;

    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        public final static int UNKNOWN = 0;
        public final static int HIGH_PERFORMANCE = 1;
        public final static int BATTERY_SAVING = 2;

        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
