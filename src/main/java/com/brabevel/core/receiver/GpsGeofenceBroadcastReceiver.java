package com.brabevel.core.receiver;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import android.content.Context;
import android.content.Intent;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.nativecore.wrappers.Plog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GpsGeofenceBroadcastReceiver extends PointrBroadcastReceiver {

    /**
     * The set is static, so every instance notifies the same listeners. A copy-on-write set
     * ignores duplicates and tolerates add/remove while notifyEvent iterates.
     */
    private static final Set<Listener> geofenceListeners = new CopyOnWriteArraySet<>();

    /**
     * Adds a listener for all GpsGeofenceBroadcastReceiver instances
     *
     * @param listener Listener interface implemented by the application.
     */
    public static void addStaticListener(Listener listener) {
        geofenceListeners.add(listener);
    }

    /**
     * Removes a listener from all GpsGeofenceBroadcastReceiver instances
     *
     * @param listener Listener interface implemented by the application.
     */
    public static void removeStaticListener(Listener listener) {
        geofenceListeners.remove(listener);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // A parse failure leaves this null, and that is handled like an error event, logging code
        // -1.
        GeofencingEvent geofencingEvent = null;
        try {
            geofencingEvent = GeofencingEvent.fromIntent(intent);
        } catch (Exception e) {
            Plog.e("Cannot get geofencing event. Due to: " + e.getMessage());
        }

        if (geofencingEvent == null || geofencingEvent.hasError()) {
            Plog.e("Geofencing event has error. The error code is: " + (geofencingEvent != null ? geofencingEvent.getErrorCode() : -1));
            return;
        }

        Plog.v("Got the google geofence event");
        // While Pointr is missing or OFF, the event is dropped, not queued.
        if (Pointr.getPointr() == null || Pointr.getPointr().getState() == Pointr.State.OFF) {
            Plog.w("Pointr is not running, cannot do GPS geofencing");
        } else {
            handleReceivedEventAndPassToListeners(geofencingEvent);
        }
    }

    private void handleReceivedEventAndPassToListeners(GeofencingEvent geofence_event) {
        // Get the transition type
        int geofenceTransition = geofence_event.getGeofenceTransition();

        // 1 == enter transition, 2 == exit transition
        if (geofenceTransition == 1 ||
                geofenceTransition == 2) {
            // Get the geofence that were triggered
            List<Geofence> triggeredGeofencesList = geofence_event.getTriggeringGeofences();

            // Get the IDs of each geofence that was triggered
            ArrayList<String> triggeredGeofencesIdsList = new ArrayList<String>();
            // Ids keep the order of the triggered geofences. Every listener receives this same
            // list instance, each on its own thread.
            for (Geofence geofence : triggeredGeofencesList) {
                triggeredGeofencesIdsList.add(geofence.getRequestId());
            }
            if (geofenceTransition == 1) {
                Plog.v("Google geofence event is enter");
            } else {
                Plog.v("Google geofence event is exit");
            }
            Plog.v("The ids of the triggered geofences are : " + triggeredGeofencesIdsList
                    .toString());
            notifyEvent(triggeredGeofencesIdsList, geofenceTransition);
        } else {
            Plog.w("The geofence event is not of the recorded events");
        }
    }

    private void notifyEvent(final List<String> triggeredGeofencesIdsList, final int geofenceTransition) {
        // A new thread is started per listener per event, so no order between listeners is
        // guaranteed. An exception in one listener is logged and does not affect the others.
        for (Listener listener : geofenceListeners) {
            new Thread(() -> {
                try {
                    listener.onGeofenceEvent(triggeredGeofencesIdsList, geofenceTransition);
                    Plog.v("Done notifying".concat(listener.getClass().getSimpleName()));
                } catch (Exception e) {
                    Plog.w("Exception while notifying - " + e.getMessage());
                }
            }).start();
        }
    }

    public interface Listener {
        /**
         * This method is triggered every time a geofence is entered or exited.
         *
         * @param triggeredGeofencesIdsList the ids of the geofences that have been
         *                                  exited/entered.
         * @param geofenceTransition        the transition type of the event.
         */
        void onGeofenceEvent(List<String> triggeredGeofencesIdsList,
                             int geofenceTransition);
    }
}
