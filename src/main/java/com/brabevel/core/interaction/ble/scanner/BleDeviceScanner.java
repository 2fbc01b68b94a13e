/*
 * Runs a repeating BLE scan, narrows advertisements down to beacons or devices matching the
 * configured UUIDs, and reports detections to registered listeners. start() sets up Bluetooth and
 * the GATT connector, then starts the controller scan and the ScanCycleTimer. The timer's
 * cycle-start and cycle-end callbacks resume the connector, or wait for it to go idle, around each
 * scan window. Each onScanResult finds or creates a cached BleDevice. Unidentified devices are
 * queued on the GattConnector, whose read callbacks later produce detections, while identified
 * ones are reported straight away. The running flag keeps start, stop and config restarts from
 * overlapping.
 */
package com.brabevel.core.interaction.ble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.brabevel.BeaconParser;
import com.brabevel.BleDetection;
import com.brabevel.BleDevice;
import com.brabevel.BleScanController;
import com.brabevel.BleScannerConfig;
import com.brabevel.DeviceCache;
import com.brabevel.PtrScanSettings;
import com.brabevel.ScanCycleTimer;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.PTRAdvertiserImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class BleDeviceScanner extends PTRAdvertiserImpl<BleDeviceScanner.Listener>
        implements GattConnector.Listener, BleScanController.BleScanListener {


    /**
     * Lookup table for bytesToHex, indexed by a nibble value 0–15, so the byte 0x4C becomes the
     * characters '4' and 'C'.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    /**
     * Set by a successful start() and cleared by stop(). compareAndSet in both turns repeated
     * calls into no-ops, and updateConfig restarts scanning only while it is true.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final BleScanController scanController;
    private final ScanCycleTimer scanCycle;
    private Context context;
    /**
     * Replaced by updateConfig. Filters and periods are rebuilt from it only when scanning
     * restarts, but the UUID checks in onScanResult read it on every result.
     */
    private BleScannerConfig config;
    /**
     * Assigned only in initBluetooth, so it stays null until start() succeeds. The null checks in
     * waitForGattIdle, onScanCycleStart and updateConfig rely on that.
     */
    private GattConnector gattConnector;
    /**
     * Also assigned in initBluetooth, and reassigned on every successful start.
     */
    private DeviceCache deviceCache;

    /**
     * Creates the scanner.
     * @param context to be used
     * @param config bundled set of parameters controlling various behaviour within the scanner
     */
    public BleDeviceScanner(final Context context, final BleScanController scanController, final BleScannerConfig config) {
        this.context = context;
        this.config = config;
        this.scanController = scanController;

        // Config periods are in seconds and are multiplied before the long cast, so a scan period
        // of 2.5 becomes 2500 ms rather than 2000. The timer is only built here; startScanning
        // runs it.
        this.scanCycle = new ScanCycleTimer("BleDeviceScanner",
                // convert seconds to milliseconds
                (long) (config.getScanPeriod() * 1000),
                // convert seconds to milliseconds
                (long)(config.getIdlePeriod() * 1000),
                this::onScanCycleStart,
                this::onScanCycleEnd);
    }

    private PtrScanSettings createScanSettings() {
        // Takes the idle period first and the scan period second, the reverse of the
        // ScanCycleTimer constructor's order.
        return new PtrScanSettings((long) (config.getIdlePeriod() * 1000),
                (long) (config.getScanPeriod() * 1000), buildScanFilters());
    }

    /**
     * A single try covers all three filters, so a UUID string that fails to parse ends the build
     * early. For example, an invalid beacon UUID leaves only the service filter, and an invalid
     * service UUID leaves an empty list.
     */
    private List<ScanFilter> buildScanFilters() {
        final List<ScanFilter> result = new ArrayList<>();
        try {
            // add filter by ble service uuid
            final ScanFilter serviceUidFilter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(this.config.getServiceUuid()))
                    .build();
            result.add(serviceUidFilter);

            // add filter by beacon uuid
            final ScanFilter beaconUidFilter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(this.config.getBeaconUuid()))
                    .build();
            result.add(beaconUidFilter);

            // add filter by manufacturer data
            final ScanFilter manufacturerFilter = new ScanFilter.Builder()
                    .setManufacturerData(76, new byte[]{})
                    .build();
            // The empty data array only requires manufacturer id 76 to be present, so payloads of
            // any content pass this filter.
            result.add(manufacturerFilter);

        } catch (Exception e) {
            Plog.e("Exception while creating filters. Exceptin message = " + e.getMessage());
        }
        return result;
    }

    /**
     * Checks run in order: the BLE hardware feature, then the BluetoothManager service, then an
     * adapter that is present and enabled. Any failure or exception returns false without building
     * a connector. On success, both gattConnector and deviceCache are reassigned, and the scanner
     * registers itself as the connector's listener.
     */
    private boolean initBluetooth() {
        try {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Plog.e("Does not support BLE");
                return false;
            }
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Plog.e("Cannot access BT service");
                return false;
            }
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                Plog.e("Cannot access BT adapter or BT is disabled");
                return false;
            }

            this.gattConnector = new GattConnector(context, this.config, bluetoothManager);
            this.gattConnector.addListener(this);

            this.deviceCache = DeviceCache.create();
            return true;
        } catch (Exception e) {
            Plog.e("Exception during init (" + e.getMessage() + ")");
        }
        return false;
    }

    // scanner

    private void startScanning() {
        // The timer is cancelled before start so that a cycle left from an earlier call, such as a
        // restart from updateConfig, is dropped before the new one starts and resumes.
        this.scanController.startScan(createScanSettings(), this);
        this.scanCycle.cancel();
        this.scanCycle.start();
        this.scanCycle.resume();
    }

    private void stopScanning() {
        // Leaves the GATT connector alone. stop() waits for it to go idle before calling this,
        // while updateConfig does not.
        this.scanController.stopScan();
        this.scanCycle.cancel();
    }

    private void waitForGattIdle() {
        // 300 tries at 100 ms each allow roughly 30 seconds. An interrupted sleep skips the
        // decrement, so it does not use up a try.
        int maxTriesCount = 300;
        // wait while the gatt connector holds its connection lock, resetting it if it gets stuck
        while (this.gattConnector != null && this.gattConnector.getConnectionLock().get()) {

            // Pausing on every pass keeps the connector from taking more queued work while the
            // scan window closes.
            this.gattConnector.pause();
            try {
                Thread.sleep(100);
                if (--maxTriesCount <= 0) {
                    Plog.w("Gatt connector seems to have gotten stuck! Time to reset!");
                    // Returns straight after the reset without checking the lock again.
                    this.gattConnector.reset();
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Plog.e("Exception while sleeping during suspension - " + e.getMessage());
            }
        }
    }

    /**
     * Timer callback for the end of a scan window. It blocks until the connector is idle, then
     * sends onScanStop. It returns null because the timer takes Kotlin functions that return Unit.
     */
    private Unit onScanCycleEnd() {
        Plog.v("Scan cycle end initialized");
        waitForGattIdle();

        advertise(Listener::onScanStop);
        Plog.v("Scan cycle end completed");
        return null;
    }

    private Unit onScanCycleStart() {
        Plog.v("Scan cycle started");
        if (this.gattConnector != null) {
            // Undoes the pause applied by waitForGattIdle at the end of the previous cycle, before
            // listeners hear onScanStart.
            this.gattConnector.resume();
        }
        advertise(Listener::onScanStart);
        return null;
    }

    @Override
    public void onScanReset() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Update current ble scanner config with the new one.
     * @param config new config to be used
     */
    public void updateConfig(final BleScannerConfig config) {
        // The connector receives the new config before this field is replaced. If the scanner is
        // running, scanning is then restarted so filters and periods are rebuilt from it.
        if (this.gattConnector != null) {
            this.gattConnector.setConfig(config);
        }
        this.config = config;
        if (running.get()) {
            stopScanning();
            startScanning();
        }
    }

    /**
     * Stops the scanner
     */
    public void stop() {
        Plog.i("_______ STOP _______");
        // Only the call that flips running from true to false goes on to wait and stop. The
        // connector is drained before the controller scan stops.
        if (!running.compareAndSet(true, false)) {
            Plog.i("Already stopped!");
            return;
        }

        waitForGattIdle();
        stopScanning();
    }

    @Override
    public void onGattReadError() {
        advertise(BleDeviceScanner.Listener::onConnectionError);
    }

    @Override
    public void onGattReadSuccess(final BleDevice device) {
        // The detection uses the RSSI last stored on the device, because this callback has no scan
        // result of its own.
        advertise(BleDeviceScanner.Listener::onConnectionSuccess);
        final BleDetection detection = device.createDetection(device.getLastRssi());
        notifyDetection(detection);
    }

    /**
     * Starts the scanner.
     */
    public void start() {
        Plog.i("======= START =======");
        // running is set before initBluetooth and reset on failure, so a later start() can try
        // again.
        if (!running.compareAndSet(false, true)) {
            Plog.i("Already started!");
            return;
        }

        if (!initBluetooth()) {
            Plog.e("Failed to init - cannot start");
            running.set(false);
            return;
        }

        startScanning();
    }

    @Override
    public void onScanResult(final ScanResult scanResult) {
        Plog.v("onScanResult (" +  scanResult.getDevice() + ") ("  + scanResult.getRssi() + ")");
        // Sent for every packet before any filtering, so listeners also count packets that are
        // dropped below.
        advertise(Listener::onScan);

        final BluetoothDevice device = scanResult.getDevice();
        // A device found here by its BluetoothDevice skips all of the matching logic and goes
        // straight to the refresh at the end.
        BleDevice bleDevice = deviceCache.findByDevice(device);
        boolean scanRecordMatchesRequirements = false;
        // true when a new BleDevice instance was created for this scan result
        boolean isNewDevice = false;

        final ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord == null) {
            Plog.w("Scan record got from onScanResult is null. Won't proceed detection check!");
            return;
        }
        // Retrieves bytes and  converts them to string
        String manufacturerDataHex = bytesToHex(scanRecord.getBytes()).toLowerCase();
        // Logs the record only for strong signals above -45 dBm.
        if (scanResult.getRssi() > -45) {
            Plog.d("~ " + manufacturerDataHex);
        }

        if (bleDevice == null) {

            if (manufacturerDataHex.contains("4c00")) {
                Map<String, Object> parsed = BeaconParser
                        .parseBeaconData(scanRecord.getBytes());
                // The parser found nothing, so the code falls back to the last "ff4c0001" in the
                // hex. A missing prefix returns before the service UUID check. After it, any
                // non-zero hex character counts as a match: "...ff4c000102ab" leaves "02ab" and
                // matches.
                if (parsed == null) {
                    int apple = manufacturerDataHex.lastIndexOf("ff4c0001");
                    if (apple < 0) {
                        Plog.v("Couldn't find Apple prefix");
                        return;
                    }
                    apple += 8; // 2 x 4 chars (8) is the length of the apple prefix. Move the start after
                    char[] chars = manufacturerDataHex.substring(apple).toCharArray();

                    boolean empty = true;
                    for (char ch : chars) {
                        if (ch != '0') {
                            empty = false;
                            break;
                        }
                    }

                    // An all-zero tail leaves the flag false, so the packet can still match by
                    // service UUID below.
                    if (!empty) {
                        scanRecordMatchesRequirements = true;
                    }
                } else {
                    // Retrieves beacon identifiers from manufacturer data
                    String uuid = (String) parsed.get("kPTRUuidKey");
                    // A parsed beacon must carry the configured beacon UUID, compared ignoring
                    // case. Otherwise the method returns without trying the service UUID.
                    if (TextUtils.isEmpty(uuid)) {
                        Plog.w("UUID empty - ignore");
                        return;
                    }
                    if (!uuid.equalsIgnoreCase(this.config.getBeaconUuid())) {
                        Plog.w("Different UUID (" + uuid + ") - ignore");
                        return;
                    }

                    Plog.i("We've found a Pointr beacon!");
                    scanRecordMatchesRequirements = true;
                    // These unboxing casts assume the parser stores Short values under these keys.
                    short major = (Short) parsed.get("kPTRMajorKey");
                    short minor = (Short) parsed.get("kPTRMinorKey");
                    Plog.d("minor = " + minor);
                    Plog.d("major = " + major);


                    // A second lookup by major/minor reuses an existing entry when the same beacon
                    // shows up as a different BluetoothDevice. setDevice below then points that
                    // entry at the new device.
                    bleDevice = deviceCache.findBeacon(major, minor);
                    if (bleDevice == null) {

                        // map device with an address
                        bleDevice = new BleDevice(device);
                        bleDevice.setMajor(major);
                        bleDevice.setMinor(minor);
                        bleDevice.setUuid(uuid);
                        isNewDevice = true;
                    }
                }
            }

            if (!scanRecordMatchesRequirements) {
                // Fallback match: each advertised service UUID's string form is compared with the
                // configured service UUID, ignoring case.
                final List<ParcelUuid> services = scanRecord.getServiceUuids();
                if (services != null) {
                    for (ParcelUuid uid : services) {
                        Plog.v("with service uuid: " + uid);
                        if (uid.toString().equalsIgnoreCase(this.config.getServiceUuid())) {
                            Plog.v("Uuid matches (" + uid + ")");
                            scanRecordMatchesRequirements = true;
                            break;
                        }
                    }
                }
            }

            if (!scanRecordMatchesRequirements) {
                return;
            }

            // Matches through the service UUID or the prefix fallback get a plain device with no
            // major, minor or UUID.
            if (bleDevice == null) {
                bleDevice = new BleDevice(device);
                isNewDevice = true;
            }

            // Only newly created instances are cached and marked Detected, so an entry reused by
            // major/minor keeps its state. A cache failure is logged, but processing continues.
            if (isNewDevice) {
                // add device to device cache
                final boolean devicesCachedSuccessfully = this.deviceCache.cacheDevice(bleDevice);
                if (!devicesCachedSuccessfully) {
                    Plog.w("Failed to cache device!");
                }

                bleDevice.setState(BleDevice.ConnectionState.Detected);
            }
        }

        // Refreshed on every accepted result, including cache hits.
        bleDevice.setDevice(device);
        bleDevice.setRecord(manufacturerDataHex);
        final BleDetection detection = bleDevice.createDetection(scanResult.getRssi());

        // The detection is always built, but it is sent only for identified devices, with this
        // packet's RSSI. Unidentified ones are queued, and a successful read later reports them
        // through onGattReadSuccess.
        if (!bleDevice.isIdentified()) {
            advertise(Listener::onConnectionQueued);
            gattConnector.enqueueDevice(bleDevice);
        } else {
            Plog.i("ADVERTISING DETECTION FOR IDENTIFIED DEVICE (" + bleDevice + ")");
            Plog.v("Already identified device - no need to connect again");
            notifyDetection(detection);
        }
    }

    private void notifyDetection(final BleDetection detection) {
        // Wraps dispatchDetection so that advertise calls it once per listener with the same
        // detection.
        advertise(listener -> dispatchDetection(detection, listener));
    }

    private static void dispatchDetection(BleDetection detection, Listener listener) {
        listener.onBleDeviceDetection(detection);
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The & 0xFF turns signed bytes into 0–255, so -1 gives index 15 twice, "FF", instead
            // of a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Listens for multiple callbacks coming from the BleScanner.
     */
    public interface Listener {

        /**
         * A BLE device was detected.
         * @param detection originating from the detected ble device
         */
        void onBleDeviceDetection(BleDetection detection);

        /**
         * New BLE advertisement packages detected. Each individual advertisement package
         * will launch an individual callback.
         */
        void onScan();

        /**
         * Start of a scanning cycle.
         */
        void onScanStart();

        /**
         * Stop of a scanning cycle.
         */
        void onScanStop();

        /**
         * When reading from the GATT server succeeds.
         */
        void onConnectionSuccess();

        /**
         * On BLE connection error.
         */
        void onConnectionError();

        /**
         * When a connection is queued.
         */
        void onConnectionQueued();
    }
}
