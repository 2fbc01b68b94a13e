/*
 * Defines int codes 0 to 8 for application lifecycle states as a source-retained annotation. The
 * same values are repeated as public static fields on a nested Companion class reached through the
 * COMPANION singleton. With SOURCE retention the annotation is dropped at compile time, so only
 * the plain int values exist at run time.
 */
package com.brabevel.core.management.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
public @interface AppState {
    /**
     * Interface fields are implicitly public static final. Each value here must equal its
     * Companion counterpart; for example, ACTIVE is 2 in both.
     */
    final int UNKNOWN = 0;
    final int LAUNCHING = 1;
    final int ACTIVE = 2;
    final int INACTIVE = 3;
    final int LEAVING_ACTIVE = 4;
    final int ENTERING_ACTIVE = 5;
    final int WILL_TERMINATE = 6;
    final int APP_VISIBLE_BEFORE_FOCUS = 7;
    final int APP_VISIBLE_LOST_FOCUS = 8;

    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        public final static int UNKNOWN = 0;
        public final static int LAUNCHING = 1;
        public final static int ACTIVE = 2;
        public final static int INACTIVE = 3;
        public final static int LEAVING_ACTIVE = 4;
        public final static int ENTERING_ACTIVE = 5;
        public final static int WILL_TERMINATE = 6;
        public final static int APP_VISIBLE_BEFORE_FOCUS = 7;
        public final static int APP_VISIBLE_LOST_FOCUS = 8;

        /**
         * Created once when Companion is initialized; the private constructor prevents any other
         * instance.
         */
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
