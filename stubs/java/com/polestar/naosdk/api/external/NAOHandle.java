// Stand-in for the vendor indoor-positioning library (not served by any registry): members the app calls only.
package com.polestar.naosdk.api.external;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Common part of the positioning handles: running state and the keys synchronized. */
abstract class NAOHandle {
    private final String apiKey;
    private boolean running;
    private List<String> syncedKeys = new ArrayList<>();

    NAOHandle(Context context, Class<?> serviceClass, String apiKey) {
        this.apiKey = apiKey;
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** Takes the site keys to position against; without an API key the engine refuses. */
    public void synchronizeData(NAOSyncListener listener, ArrayList<String> keys) {
        if (apiKey == null || apiKey.isEmpty()) {
            listener.onSynchronizationFailure(NAOERRORCODE.INVALID_API_KEY, "no API key");
            return;
        }
        synchronized (this) {
            syncedKeys = new ArrayList<>(keys);
        }
        listener.onSynchronizationSuccess();
    }

    public synchronized List<String> getSyncedKeys() {
        return new ArrayList<>(syncedKeys);
    }
}
