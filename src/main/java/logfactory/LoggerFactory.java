package logfactory;

import logging.Logger;

/** Hands out the SDK's named loggers. */
public final class LoggerFactory {
    private static final LoggerFactory INSTANCE = new LoggerFactory();

    public static LoggerFactory getInstance() {
        return INSTANCE;
    }

    public Logger getLogger(String name) {
        return new Logger(name);
    }
}
