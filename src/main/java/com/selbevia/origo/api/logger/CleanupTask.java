/*
 * Wraps LogDispatcher.cleanUp in a Runnable, so that a cleanup pass can be handed to an executor
 * or a thread.
 */
package com.selbevia.origo.api.logger;

final class CleanupTask implements Runnable {

    public static final CleanupTask INSTANCE = new CleanupTask();

    public CleanupTask() {
    }

    @Override
    public final void run() {
        LogDispatcher.cleanUp();
    }
}
