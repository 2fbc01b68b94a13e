/*
 * Static logging hub whose setup must run in order: configure stores the settings, initialize
 * creates a log folder under the app's files directory only when file logging is on, and start
 * (effective once) creates a single writer thread and queues the cleanup task. Each log call
 * checks its level, prints to logcat if enabled, and hands file lines to the writer thread, which
 * appends them to a file named after the current day. Until initialize and then start have run
 * after configure, only logcat output happens.
 */
package com.selbevia.origo.api.logger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Writes the SDK's log lines to logcat and, when configured, to dated files in the app's files folder. */
public final class LogDispatcher {
    static final String DIRECTORY = "origo-logs";
    /**
     * Cleanup keeps this many files; e.g. with 8 files present, the 3 sorted last are deleted.
     */
    static final int MAX_FILES = 5;

    private static LogConfiguration configuration;
    private static File directory;
    /**
     * Set once and never cleared, so later start calls return at once; calling initialize after
     * start leaves the writer null and file output off.
     */
    private static boolean started;
    private static ExecutorService writer;

    private LogDispatcher() {
    }

    public static synchronized void configure(LogConfiguration logConfiguration) {
        configuration = logConfiguration;
    }

    /**
     * Reads the stored configuration, so configure must come first; otherwise directory stays null
     * and nothing is written to files.
     */
    public static synchronized void initialize(Context context) {
        if (configuration != null && configuration.fileLogging) {
            directory = new File(context.getFilesDir(), DIRECTORY);
            directory.mkdirs();
        }
    }

    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        // The writer thread exists only when initialize set a folder, and the cleanup task is the
        // first job it is given.
        if (directory != null) {
            writer = Executors.newSingleThreadExecutor();
            writer.execute(CleanupTask.INSTANCE);
        }
    }

    /**
     * True when logcat is on or a log folder exists; the level flags are not considered.
     */
    static synchronized boolean isLoggingEnabled() {
        return configuration != null && (configuration.logcat || directory != null);
    }

    /** Deletes all but the newest log files. */
    static void cleanUp() {
        // Reads the static field once so the whole pass works on one folder.
        File dir = directory;
        File[] files = dir == null ? null : dir.listFiles();
        // Returns when there is no folder, the listing fails (listFiles gives null) or there are
        // at most MAX_FILES entries.
        if (files == null || files.length <= MAX_FILES) {
            return;
        }
        // After sorting, every entry from index MAX_FILES on is deleted; e.g. 7 files keeps
        // indexes 0 to 4 and deletes 5 and 6.
        Arrays.sort(files, FileComparator.INSTANCE);
        for (int i = MAX_FILES; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Each level method reads the configuration once and returns before formatting when it is
     * missing or the level is off, so arguments are never turned into strings.
     */
    static void logDebug(LogMessage tag, String message, Object... args) {
        LogConfiguration config = configuration;
        if (config != null && config.debug) {
            write(Log.DEBUG, tag.toString(), format(message, args), null);
        }
    }

    static void logError(LogMessage tag, String message, Object... args) {
        LogConfiguration config = configuration;
        if (config != null && config.errors) {
            write(Log.ERROR, tag.toString(), format(message, args), null);
        }
    }

    /**
     * The message is not run through format; the throwable is passed on to be appended.
     */
    static void logThrowable(LogMessage tag, String message, Throwable throwable) {
        LogConfiguration config = configuration;
        if (config != null && config.errors) {
            write(Log.ERROR, tag.toString(), message, throwable);
        }
    }

    /** Fills "{}" placeholders in order. */
    static String format(String message, Object... args) {
        // A null message, null args or no args return the message untouched.
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        // Placeholders are filled left to right; e.g. format("a {} b {}", 1) gives "a 1 b {}", and
        // format("x {}", 1, 2) gives "x 1", since extra args are dropped once no placeholder is
        // left.
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(message, from, at).append(arg);
            from = at + 2;
        }
        return out.append(message.substring(from)).toString();
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        // Callers have already checked the configuration is non-null, so it is read without
        // another check.
        LogConfiguration config = configuration;
        if (config.logcat) {
            Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
        }
        final File dir = directory;
        ExecutorService executor = writer;
        // File output needs both the folder from initialize and the writer from start; otherwise
        // only logcat is written.
        if (dir == null || executor == null) {
            return;
        }
        // The timestamp is taken on the calling thread, so it shows when the line was logged; a
        // new SimpleDateFormat is made per call because instances aren't thread-safe, and every
        // non-ERROR priority is tagged D.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date())
                + (priority == Log.ERROR ? " E " : " D ") + tag + ": " + message;
        final Throwable error = throwable;
        executor.execute(() -> {
            // The day in the file name is taken when the writer thread runs, so a line logged just
            // before midnight can land in the next day's yyyy-MM-dd.log.
            File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()) + ".log");
            // Opens the file in append mode for each line and closes it, which flushes the line
            // before the task ends.
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(line);
                if (error != null) {
                    error.printStackTrace(out);
                }
            } catch (IOException e) {
                // If the file can't be opened, the failure goes to logcat only and the line is
                // dropped.
                Log.w(tag, "log file not writable", e);
            }
        });
    }
}
