/*
 * Source-retained int codes for four app states, 0 to 3, mirrored on Companion through COMPANION.
 * FOREGROUND (2) and BACKGROUND (3) share their numbers with AppState ACTIVE and INACTIVE, so the
 * two sets cannot be told apart by value alone.
 */
package com.brabevel.core.management.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
public @interface PointrAppState {
    final int UNKNOWN = 0;
    final int LAUNCHING = 1;
    final int FOREGROUND = 2;
    final int BACKGROUND = 3;

    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        public final static int UNKNOWN = 0;
        public final static int LAUNCHING = 1;
        public final static int FOREGROUND = 2;
        public final static int BACKGROUND = 3;

        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
