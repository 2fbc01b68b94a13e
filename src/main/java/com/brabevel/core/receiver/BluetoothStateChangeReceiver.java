/*
 * Singleton receiver that watches the Bluetooth adapter's state and the scan-failure and restore
 * signals sent over LocalBroadcastManager, and tells listeners on a cached thread pool.
 * registerReceiver subscribes to both channels, and handleBroadcast sorts each intent by action.
 * The isBluetoothCorrupted flag makes the notices alternate: a corrupted notice fires only when it
 * flips from false to true, a restored one only on the way back. register wraps an outside
 * BluetoothStateChangeListener in a Listener adapter and keeps the pair so unregister can remove
 * that same adapter.
 */
package com.brabevel.core.receiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brabevel.core.nativecore.wrappers.Plog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothStateChangeReceiver
        extends PointrBroadcastReceiver<BluetoothStateChangeReceiver.Listener> {

    /**
     * Not volatile; getInstance is synchronized on the class, so every read and write of this
     * field goes through that lock.
     */
    private static BluetoothStateChangeReceiver receiverInstance;
    /**
     * compareAndSet on this flag lets only one of two racing failures, or restores, win the
     * transition and send a notice.
     */
    private final AtomicBoolean isBluetoothCorrupted = new AtomicBoolean(false);
    /**
     * Callbacks run off the broadcast thread; the cached pool may run several at once, so their
     * order is not fixed, and an exception a listener throws stays in the discarded Future.
     */
    private final ExecutorService listenersThreadPool = Executors.newCachedThreadPool();

    /**
     * Static function that should be used to get the instance of the bluetooth state receiver.
     *
     * @return The singleton bluetooth state receiver object.
     */
    public synchronized static BluetoothStateChangeReceiver getInstance() {
        if (receiverInstance == null) {
            receiverInstance = new BluetoothStateChangeReceiver();
        }
        return receiverInstance;
    }

    private void notifyBluetoothCorrupted() {
        // Each listener's callback becomes its own pool task.
        advertiser.advertise(listener -> listenersThreadPool.submit(listener::onBluetoothCorrupted));
    }

    private void notifyBluetoothRestored() {
        advertiser.advertise(listener -> listenersThreadPool.submit(listener::onBluetoothRestored));
    }


    private void notifyStateChange(@BluetoothState final int state) {
        advertiser.advertise(listener -> {
            listenersThreadPool.submit(() -> {
                listener.onBluetoothStateChanged(state);
            });
        });
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra yields BluetoothAdapter.ERROR, which is forwarded unchanged.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            notifyStateChange(state);
        }
        // The custom actions are compared case-insensitively. They arrive through the LocalBroadcastManager
        // registrations in registerReceiver.
        if (action != null) {
            if (action.equalsIgnoreCase("ON_SCAN_FAILED")) {
                // The -1 default matches neither scan-failure constant, so an intent without
                // ERROR_CODE is ignored.
                int error = intent.getIntExtra("ERROR_CODE", -1);
                if (error == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                    Plog.w("Detected a SCAN_FAILED_APPLICATION_REGISTRATION_FAILED.");
                    boolean wasChanged = isBluetoothCorrupted.compareAndSet(false, true);
                    if (wasChanged) {
                        notifyBluetoothCorrupted();
                    }
                }
            } else if (action.equalsIgnoreCase("ON_START_SCAN_FAILED")) {
                int error = intent.getIntExtra("ERROR_CODE", -1);
                if (error == ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED) {
                    Plog.w("Detected a SCAN_FAILED_FEATURE_UNSUPPORTED");
                    boolean wasChanged = isBluetoothCorrupted.compareAndSet(false, true);
                    if (wasChanged) {
                        notifyBluetoothCorrupted();
                    }
                }
            } else if (action.equalsIgnoreCase("BLE_RESTORED")) {
                // Two BLE_RESTORED in a row: the first flips true to false and notifies, the
                // second fails the swap and stays silent.
                boolean wasChanged = isBluetoothCorrupted.compareAndSet(true, false);
                if (wasChanged) {
                    notifyBluetoothRestored();
                }
            }
        }
    }

    @Override
    protected void registerReceiver(Context context) {
        super.registerReceiver(context);
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // From API 33 the registration carries RECEIVER_NOT_EXPORTED, the flag that level's
        // three-argument overload takes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // One local registration per custom action; the single unregisterReceiver call in
        // unregisterReceiver drops all three.
        broadcastManager.registerReceiver(this, new IntentFilter("ON_SCAN_FAILED"));
        broadcastManager.registerReceiver(this, new IntentFilter("ON_START_SCAN_FAILED"));
        broadcastManager.registerReceiver(this, new IntentFilter("BLE_RESTORED"));
    }

    @Override
    protected void unregisterReceiver(Context context) {
        super.unregisterReceiver(context);
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        // Catching it lets the LocalBroadcastManager unregistration below still run.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Plog.w("BT status receiver is not registered - cannot unregister : " + e);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    private final java.util.Map<BluetoothStateChangeListener, Listener> stateChangeListeners = new java.util.HashMap<>();

    /**
     * Tells [listener] of adapter state changes, of a stuck stack (BLE disabled) and of its recovery.
     */
    public void register(Context context, final BluetoothStateChangeListener listener) {
        // Maps the Listener callbacks onto the outside names: corrupted becomes
        // onBluetoothDisabled and restored becomes resumeBle. It is built before the lock and
        // thrown away when the listener is already known.
        Listener adapter = new Listener() {
            @Override
            public void onBluetoothStateChanged(int state) {
                listener.onBluetoothAdapterStateChanged(state);
            }

            @Override
            public void onBluetoothCorrupted() {
                listener.onBluetoothDisabled();
            }

            @Override
            public void onBluetoothRestored() {
                listener.resumeBle();
            }
        };
        synchronized (stateChangeListeners) {
            // Keys follow the listener's equals and hashCode; a repeat registration is ignored, so
            // each listener has one adapter.
            if (stateChangeListeners.containsKey(listener)) return;
            stateChangeListeners.put(listener, adapter);
        }
        // Called outside the lock, after the map entry exists.
        addListener(context, adapter);
    }

    public void unregister(Context context, BluetoothStateChangeListener listener) {
        Listener adapter;
        synchronized (stateChangeListeners) {
            // Returns null for a listener never registered, which makes unregister a no-op for it.
            adapter = stateChangeListeners.remove(listener);
        }
        if (adapter != null) removeListener(context, adapter);
    }

    public interface BluetoothStateChangeListener {
        void onBluetoothAdapterStateChanged(int state);

        void onBluetoothDisabled();

        void resumeBle();
    }

    public interface Listener extends PointrBroadcastReceiver.Listener {
        void onBluetoothStateChanged(@BluetoothState int state);
        void onBluetoothCorrupted();
        void onBluetoothRestored();
    }

    /**
     * Representing the state of the bluetooth.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.TYPE_USE})
    public @interface BluetoothState {
    }
}
