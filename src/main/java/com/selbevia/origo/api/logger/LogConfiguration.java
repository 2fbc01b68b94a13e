/*
 * Logging settings built through LoggerBuilder: each enable call sets one flag to true, and build
 * copies every flag into the package-private final fields that the logger reads. Flags start
 * false, so a builder with no enable calls yields a configuration with every channel and level
 * off.
 */
package com.selbevia.origo.api.logger;

import android.content.Context;

/** Where the SDK logs go (logcat, a file) and which levels are written. */
public final class LogConfiguration {
    final Context context;
    final boolean logcat;
    final boolean fileLogging;
    final boolean debug;
    final boolean info;
    final boolean errors;

    /**
     * Private, so instances come only from LoggerBuilder.build, which passes itself in.
     */
    private LogConfiguration(LoggerBuilder builder) {
        context = builder.context;
        logcat = builder.logcat;
        fileLogging = builder.fileLogging;
        debug = builder.debug;
        info = builder.info;
        errors = builder.errors;
    }

    public static final class LoggerBuilder {
        private final Context context;
        private boolean logcat;
        private boolean fileLogging;
        private boolean debug;
        private boolean info;
        private boolean errors;

        public LoggerBuilder(Context context) {
            // Keeps the application context when there is one, so a configuration held in the
            // dispatcher's static field does not pin a short-lived context; falls back to the
            // given context when getApplicationContext returns null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * Each enable method returns the builder so calls chain; e.g.
         * enableLogcat().enableErrors().build() gives logcat and errors on, everything else off.
         */
        public LoggerBuilder enableLogcat() {
            logcat = true;
            return this;
        }

        public LoggerBuilder enableFileLogging() {
            fileLogging = true;
            return this;
        }

        public LoggerBuilder enableDebug() {
            debug = true;
            return this;
        }

        public LoggerBuilder enableInfo() {
            info = true;
            return this;
        }

        public LoggerBuilder enableErrors() {
            errors = true;
            return this;
        }

        /**
         * Each build takes a snapshot of the flags, so later enable calls on the same builder
         * leave configurations already built unchanged.
         */
        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
