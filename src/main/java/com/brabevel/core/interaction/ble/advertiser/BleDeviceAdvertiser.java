/*
 * Advertises the device as an iBeacon on a timed on/off cycle. start() sets up the Bluetooth
 * manager, adapter and LE advertiser, requires a device id, and gets a measured power for this
 * device model from native code. It then starts a ScanCycleTimer built with the config's on/off
 * durations, a task that (re)starts advertising and a task that stops it. Each start builds a
 * 23-byte payload from the config UUID and a native-derived major/minor. Each stop marks Bluetooth
 * for re-initialization before the next start. Atomic flags keep starts and stops from running
 * twice, and listeners hear of start, stop, error and success.
 */
package com.brabevel.core.interaction.ble.advertiser;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brabevel.BeaconConfig;
import com.brabevel.FeatureSupport;
import com.brabevel.ScanCycleTimer;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.PTRAdvertiserImpl;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Takes care of matching a {@link BeaconConfig} to an actual advertising routine.
 * <p>
 * This class ensures the interaction between the {@link ScanCycleTimer} and the {@link BluetoothLeAdvertiser}
 * is performed following the request parameters.
 *
 */
public class BleDeviceAdvertiser {

    /**
     * True between a successful start() and the next stop(); compareAndSet on it turns repeated
     * start or stop calls into no-ops.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * True from the moment startAdvertising claims it until a stop or failure. A payload,
     * advertiser or start failure resets it so a later start can try again.
     */
    private final AtomicBoolean advertising = new AtomicBoolean(false);
    /**
     * Set by every stopAdvertising and cleared by a successful initBluetooth, so the first start
     * after a stop fetches fresh Bluetooth objects.
     */
    private final AtomicBoolean needsReinitialization = new AtomicBoolean(false);
    private final PTRAdvertiserImpl<Listener> listeners = new PTRAdvertiserImpl<>();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeAdvertiser leAdvertiser;
    private AdvertiseCallback advertiseCallback;
    private BeaconConfig config;
    // used to derive the advertised major and minor
    private String deviceId;
    private final ScanCycleTimer scheduler;
    /**
     * Stays 0 until start() reads it from native code; it feeds both the major/minor derivation
     * and the last payload byte.
     */
    private int measuredPower = 0;
    private Context context;

    static {
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }

    public BleDeviceAdvertiser(Context context, BeaconConfig config) {
        this.context = context;
        this.config = config;
        // Durations are converted from seconds to milliseconds, e.g. an on duration of 5 becomes
        // 5000. The timer keeps these values even after updateConfig swaps the config.
        this.scheduler = new ScanCycleTimer("BleDeviceAdvertiser", this.config.getOnDurationSeconds() * 1000L, this.config.getOffDurationSeconds() * 1000L, () -> startAdvertisingTask(), () -> stopAdvertisingTask());
    }

    /**
     * Turns an AdvertiseCallback failure code into a short log text; any code not listed is logged
     * as Unknown.
     */
    private static String describeStartFailure(int errorCode) {
        String errorDescription;
        switch (errorCode) {
            case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                errorDescription = "Already started";
                break;
            case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                errorDescription = "Data too large";
                break;
            case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                errorDescription = "Unsupported";
                break;
            case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                errorDescription = "Internal error";
                break;
            case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                errorDescription = "Too many advertisers";
                break;
            default:
                errorDescription = "Unknown";
        }
        return errorDescription;
    }

    /**
     * Fetches manager, adapter and LE advertiser in that order and returns false at the first null
     * or on any exception. needsReinitialization is cleared only when all three are found.
     */
    private boolean initBluetooth() {
        try {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Plog.e("Cannot access BT Service");
                return false;
            }
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Plog.e("Cannot access BT adapter");
                return false;
            }
            leAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (leAdvertiser == null) {
                Plog.e("Cannot access BT advertiser");
                return false;
            }
            needsReinitialization.set(false);
        } catch (SecurityException se) {
            Plog.e("Security exception while setting up advertiser - " + se.getMessage());
            return false;
        } catch (Exception e) {
            Plog.e("Exception while setting up advertiser - " + e.getMessage());
            return false;
        }
        return true;
    }

    private void restartAdvertising() {
        // bluetoothAdapter must already be set by start(). When Bluetooth is off, this call
        // returns without advertising or notifying listeners.
        if (!bluetoothAdapter.isEnabled()) {
            Plog.e("Bluetooth is turned off!");
            return;
        }

        // After any stop, the cached objects are refreshed; a failure here is reported as an
        // advertise error and nothing is advertised.
        if (needsReinitialization.get()) {
            if (!initBluetooth()) {
                Plog.e("Cannot re-initialize bluetooth peripheral.");
                listeners.advertise(Listener::onAdvertiseError);
                return;
            }
        }

        startAdvertising();
    }

    private void stopAdvertising() {
        // Passing the same callback instance that startAdvertising used identifies which
        // advertisement to stop, hence the cached callback.
        if (leAdvertiser != null) {
            if (advertiseCallback != null) {
                leAdvertiser.stopAdvertising(advertiseCallback);
                Plog.v("Stopping iBeacon advertisement");
            } else {
                Plog.w("Callback (iBeacon) is null. Can't stop advertisement");
            }
        }
        // These run even when nothing was advertising, so listeners get onAdvertiserStop on every
        // stop.
        advertising.set(false);
        needsReinitialization.set(true);
        listeners.advertise(Listener::onAdvertiserStop);
    }

    private int getMeasuredPower0(String deviceModel) { return multiplatform.NativeCore.callInt("BleDeviceAdvertiser.getMeasuredPower0", deviceModel); }

    private synchronized void startAdvertising() {
        Plog.v("Starting BLE advertisement");

        // Listeners get onAdvertiserStart before the duplicate check, so they hear it even when
        // this call returns early.
        listeners.advertise(Listener::onAdvertiserStart);

        // Atomically claims the advertising flag; with the method also synchronized, two starts
        // cannot both build and send payloads.
        if (!advertising.compareAndSet(false, true)) {
            Plog.i("Already advertising, won't attempt to advertise");
            return;
        }

        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(true)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_LOW)
                .build();

        // Logs 0 when the feature check says the maximum-length query is unavailable.
        Plog.d("Max data length (" + (FeatureSupport.supportsLeMaxAdvertisingDataLength() ? bluetoothAdapter.getLeMaximumAdvertisingDataLength() : 0) + ")");

        // Uses measuredPower from start(); deviceId was checked non-empty there.
        byte[] beaconData = buildBeaconData(deviceId, config.getUuid(), measuredPower);
        if (beaconData == null) {
            Plog.e("Cannot produce beacon data - will NOT advertise");
            advertising.set(false);
            return;
        }

        if (leAdvertiser == null) {
            Plog.e("BleAdvertiser is null. Can't advertise");
            advertising.set(false);
            return;
        }

        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .addManufacturerData(0x4c, beaconData)
                .build();

        final AdvertiseCallback callback = getAdvertiseCallback();
        // The advertising flag stays true until onStartFailure or a stop clears it; onStartSuccess
        // leaves it unchanged.
        leAdvertiser.startAdvertising(settings, data, callback);
    }

    private int getMajorMinorForDeviceIdAndRssiAtOneMeter0(String deviceId, int rssiAtOneMeter) { return multiplatform.NativeCore.callInt("BleDeviceAdvertiser.getMajorMinorForDeviceIdAndRssiAtOneMeter0", deviceId, rssiAtOneMeter); }

    private byte[] buildBeaconData(String deviceId, String uuidString, int txPower) {
        // Native code packs major in the high 16 bits and minor in the low 16, e.g. 0x00010002
        // gives major 1 and minor 2, logged as "1_2". 0xFFFF0001 gives major -1 as a short, logged
        // as "-1_1" but written as bytes 0xFF 0xFF.
        int value = getMajorMinorForDeviceIdAndRssiAtOneMeter0(deviceId, txPower);
        short major = (short) (value >>> 16);
        short minor = (short) (value & 0xFFFF);

        String deviceIdString = major + "_" + minor;
        Plog.d("Device id: " + deviceIdString);

        // A dashed 36-character UUID becomes 32 hex digits, i.e. 16 bytes; fewer bytes are
        // rejected and bytes after the sixteenth are ignored.
        String uuidHex = uuidString.replaceAll("-", "");
        byte[] uuid = hexToBytes(uuidHex);

        if (uuid.length < 16) {
            Plog.e("UUID {" + uuidHex + "} is invalid. Cannot advertise.");
            return null;
        }

        // Layout: type, length, 16 UUID bytes, 2 major, 2 minor and 1 power byte; the length byte
        // 0x15 (21) counts everything after it.
        byte[] beaconData = new byte[23];

        // beacon type (iBeacon)
        beaconData[0] = 0x2;

        // length of data
        beaconData[1] = 0x15;

        // UUID bytes
        beaconData[2] = uuid[0];
        beaconData[3] = uuid[1];
        beaconData[4] = uuid[2];
        beaconData[5] = uuid[3];
        beaconData[6] = uuid[4];
        beaconData[7] = uuid[5];
        beaconData[8] = uuid[6];
        beaconData[9] = uuid[7];
        beaconData[10] = uuid[8];
        beaconData[11] = uuid[9];
        beaconData[12] = uuid[10];
        beaconData[13] = uuid[11];
        beaconData[14] = uuid[12];
        beaconData[15] = uuid[13];
        beaconData[16] = uuid[14];
        beaconData[17] = uuid[15];

        // major number
        beaconData[18] = (byte) (major >>> 8);
        // Major and minor are written high byte first, and each cast keeps only the low 8 bits.
        // The power byte below works the same way, e.g. -59 becomes 0xC5.
        beaconData[19] = (byte) (major);

        // minor number
        beaconData[20] = (byte) (minor >>> 8);
        beaconData[21] = (byte) (minor);

        // txPower
        beaconData[22] = (byte) txPower;

        return beaconData;
    }

    private AdvertiseCallback getAdvertiseCallback() {
        // Created once and reused, so stopAdvertising can pass the instance that started the
        // current advertisement.
        if (advertiseCallback != null) {
            return advertiseCallback;
        }

        return advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                Plog.e("Failed to advertise (iBeacon) (" + describeStartFailure(errorCode) + ")");
                // Clearing the flag lets a later start try again.
                advertising.set(false);
                listeners.advertise(Listener::onAdvertiseError);
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                Plog.v("Began to advertise (iBeacon)");
                listeners.advertise(Listener::onAdvertiseSuccess);
            }
        };
    }

    /**
     * The Unit return type lets these methods serve as Kotlin function values in the constructor;
     * null is returned in its place.
     */
    private Unit stopAdvertisingTask() {
        Plog.v("Stopping advertising");
        stopAdvertising();
        return null;
    }

    private Unit startAdvertisingTask() {
        Plog.v("Starting advertising");
        restartAdvertising();
        return null;
    }

    /**
     * Stops any current and scheduled tasks related to advertising
     */
    public void stop() {
        // Only the call that flips started from true to false continues; every other call returns
        // at once.
        if (!started.compareAndSet(true, false)) {
            Plog.v("Already stopped");
            return;
        }

        scheduler.stop();
        // stopAdvertising also notifies onAdvertiserStop and marks Bluetooth for
        // re-initialization.
        advertising.set(false);
        stopAdvertising();
    }

    /**
     * Sets the device id from which the advertised major and minor are derived
     *
     * @param deviceId the device id to be used
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Starts the advertising process
     */
    public void start() {
        // Each failing step below resets started, so a later start() can retry.
        if (!started.compareAndSet(false, true)) {
            Plog.v("Already started!");
            return;
        }

        if (!initBluetooth()) {
            Plog.e("Cannot start");
            started.set(false);
            listeners.advertise(Listener::onAdvertiseError);
            return;
        }

        // A null or empty id ends the start without an error callback, unlike a Bluetooth failure.
        if (TextUtils.isEmpty(deviceId)) {
            Plog.w("DeviceID is not available. Won't start advertising");
            started.set(false);
            return;
        }

        // Read before the timer starts, so the first payload already uses this device model's
        // power value.
        measuredPower = getMeasuredPower0(Build.MODEL);
        scheduler.reset();
        scheduler.start();
    }

    private byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        // Expects an even number of hex digits; each pair forms one byte, e.g. "3F" gives (3 << 4)
        // + 15 = 63.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * If not started, stop() just logs and start() runs. Later payloads take the new UUID, while
     * the timer keeps its original durations.
     */
    public void updateConfig(BeaconConfig config) {
        this.config = config;
        stop();
        start();
    }

    /**
     * Adds a callback to listen to when the beacon is being advertised
     *
     * @param listener callback to be called whenever the device is broadcasting an advertise payload
     */
    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Callbacks for advertiser state. onAdvertiserStart can fire with no following success or
     * error when the start returns early.
     */
    public interface Listener {

        void onAdvertiserStart();

        void onAdvertiserStop();

        void onAdvertiseError();

        void onAdvertiseSuccess();

    }
}
