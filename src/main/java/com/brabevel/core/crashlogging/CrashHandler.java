package com.brabevel.core.crashlogging;

import android.content.Context;
import android.text.TextUtils;

import com.brabevel.DeviceInfo;
import com.brabevel.core.nativecore.wrappers.Plog;

/**
 * Keeps a default uncaught exception handler installed that reports crashes to native code
 * and then passes them on to any previously installed handler.
 */
public final class CrashHandler {
    private final Context context;
    private Thread.UncaughtExceptionHandler handler;
    private Thread.UncaughtExceptionHandler previousHandler;
    // Hash of the last exception handed to the previous handler; -9991999 means none yet
    private Integer lastExceptionHash = -9991999;

    public CrashHandler(Context ctx) {
        this.context = ctx;
    }


    /**
     * Each call starts another watchdog thread.
     */
    public void start() {
        startWatchdog();
    }

    // Re-installs the handler every 2 seconds at first, then every minute
    private void startWatchdog() {
        Thread watchdog = new Thread() {
            @Override
            public void run() {
                int count = 0;
                while (true) {
                    installUncaughtExceptionHandler();
                    // After 16 two-second waits (about 32 seconds) the loop moves to one-minute
                    // waits. It never exits, so the check repeats for the life of the process.
                    if (count > 15) {
                        try {
                            Thread.sleep(60000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        count++;
                    }
                }
            }
        };
        watchdog.start();
    }

    private void installUncaughtExceptionHandler() {
        Plog.v("+ setDefaultUncaughtExceptionHandlerIfNotSet");

        Thread.UncaughtExceptionHandler oh = Thread.getDefaultUncaughtExceptionHandler();

        if (oh == null) {
            Plog.v("No default exc handler");
        } else {
            // Handlers are matched by hash code. When ours is still the default, the early return
            // leaves previousHandler unchanged.
            if (handler != null && oh.hashCode() == handler.hashCode()) {
                Plog.v("We are the exc handler - nothing else to do");
                return;
            }

            // keep the previous handler so we can pass the exception back to it
            // after we have logged it
            Plog.v("3rd party exc handler detected - keep reference");
            // A handler installed over ours becomes the new previous handler, so each re-install
            // wraps whatever replaced us.
            previousHandler = oh;
        }

        Plog.v("Now setting Pointr exc handler");
        handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The field is read at crash time, so the most recently detected previous handler
                // is used, not the one present when this handler was created.
                Thread.UncaughtExceptionHandler h = previousHandler;
                String errorType = e.getClass().getCanonicalName();
                String errorMessage = e.getLocalizedMessage();
                String stackTrace = TextUtils.join("\n", e.getStackTrace());

                boolean shouldPass = false;
                boolean shouldLog;
                if (h != null) {
                    // we have another handler specified
                    // check if we passed this exception to it already
                    final int eHash = e.hashCode();
                    // Every handler instance shares this field through the enclosing object. An
                    // exception that comes back into one of ours through a chained handler is seen
                    // as a repeat, so it ends in exit instead of looping.
                    if (lastExceptionHash == -9991999 || lastExceptionHash != eHash) {
                        // we have not called it yet
                        Plog.v("New exception - pass to other handler");
                        shouldPass = true;
                    } else {
                        // we have already passed this one to the other handler
                        Plog.w("Exception was passed to other handler already");
                    }
                    shouldLog = shouldPass;
                    lastExceptionHash = eHash;
                } else {
                    Plog.e("There is no other crash handler");
                    shouldLog = true;
                }

                if (shouldLog) {
                    Plog.e("Exception trace start ***********************");
                    e.printStackTrace();
                    Plog.e("Exception trace end   ***********************");
                    // hand context and error details to native code
                    handleUncaughtException0(DeviceInfo.getLatitude(), DeviceInfo.getLongitude(),
                            DeviceInfo.getUserAgent(context), DeviceInfo.getBundleId(),
                            errorType, errorMessage, stackTrace);
                }
                if (shouldPass) {
                    // pass back to other handler
                    h.uncaughtException(t, e);
                } else {
                    Plog.v("The inevitable end has come, we're dying..");
                    // Reached when there is no previous handler or when the exception is a repeat.
                    // The process ends with status 1.
                    System.exit(1);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static void handleUncaughtException0(double lat,
                                                        double lon,
                                                        String userAgent,
                                                        String bundleId,
                                                        String throwableType,
                                                        String throwableMessage,
                                                        String stackTrace) { multiplatform.NativeCore.call("CrashHandler.handleUncaughtException0", lat, lon, userAgent, bundleId, throwableType, throwableMessage, stackTrace); }

}
