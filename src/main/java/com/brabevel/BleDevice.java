/*
 * Holds the scanner's state for one device: its identity (beacon UUID, major and minor, or device
 * id and calibrated power read over GATT), its GATT handle and connection state, the
 * characteristics found, and counters for read errors and discovery attempts. prepareConnection
 * clears the counters and characteristics before a fresh attempt. Calling setMajor or setMinor
 * turns the device into a beacon for good. The phase text feeds only toString.
 */
package com.brabevel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A BLE device seen by the scanner: a beacon (UUID, major, minor) or another phone, identified by
 * the device id and calibrated power it serves over GATT.
 */
public final class BleDevice {

    /** Connection states, in the order a GATT identification goes through them. */
    public enum ConnectionState {
        Disconnected(0),
        Detected(1),
        Connecting(2),
        Connected(3),
        DiscoveredServices(4),
        Disconnecting(5);

        /**
         * Explicit numeric code per state, 0 to 5 in declaration order.
         */
        private final int value;

        ConnectionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt gatt;
    /**
     * Starts Disconnected; only setState changes it.
     */
    private ConnectionState state = ConnectionState.Disconnected;
    /**
     * AtomicReference lets the characteristic found during discovery be set and read from
     * different threads; the holder itself is final and handed out by the getter, so callers set
     * it in place.
     */
    private final AtomicReference<BluetoothGattCharacteristic> deviceIdCharacteristic = new AtomicReference<>();
    private final AtomicReference<BluetoothGattCharacteristic> deviceModelCharacteristic = new AtomicReference<>();
    private String uuid = "";
    /**
     * Empty means not yet read; isIdentified tests it with TextUtils.isEmpty, so null would count
     * as unread too.
     */
    private String deviceId = "";
    private String serviceUuid = "";
    private String record = "";
    private short major;
    private short minor;
    /**
     * Set true by setMajor or setMinor and never cleared here.
     */
    private boolean beacon;
    /**
     * Integer.MIN_VALUE marks the calibrated power as unread; isIdentified needs any other value.
     */
    private int rssiAtOneMeter = Integer.MIN_VALUE;
    private int lastRssi;
    private int readErrors;
    private int discoveryAttempts;
    /**
     * Set by the mark methods and shown only by toString.
     */
    private String phase = "";

    public BleDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Remembers this RSSI as the latest and stamps the detection with wall-clock milliseconds.
     */
    public BleDetection createDetection(int rssi) {
        lastRssi = rssi;
        return new BleDetection(this, rssi, System.currentTimeMillis());
    }

    /** A beacon is known by its major and minor; another device once its id and power are read. */
    public boolean isIdentified() {
        // && binds tighter than ||, so a beacon is identified at once, and any other device needs
        // both a non-empty id and a read power. Example: deviceId "a1" with power still MIN_VALUE
        // gives false.
        return beacon || !TextUtils.isEmpty(deviceId) && rssiAtOneMeter != Integer.MIN_VALUE;
    }

    public boolean isBeacon() {
        return beacon;
    }

    /**
     * Starts a new connection attempt from zero errors, zero discovery attempts and no
     * characteristics; state, identity and the GATT handle are left as they are.
     */
    public void prepareConnection() {
        readErrors = 0;
        discoveryAttempts = 0;
        deviceIdCharacteristic.set(null);
        deviceModelCharacteristic.set(null);
    }

    public void markConnected() {
        phase = "connected";
    }

    public void markDiscovering() {
        phase = "discovering";
    }

    public void markServicesDiscovered() {
        phase = "services discovered";
    }

    public void markReading() {
        phase = "reading";
    }

    public void markRecovering() {
        phase = "recovering";
    }

    public int readErrors() {
        return readErrors;
    }

    public void incrementReadErrors() {
        readErrors++;
    }

    public void resetReadErrors() {
        readErrors = 0;
    }

    public int discoveryAttempts() {
        return discoveryAttempts;
    }

    public void incrementDiscoveryAttempts() {
        discoveryAttempts++;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setDevice(BluetoothDevice device) {
        this.bluetoothDevice = device;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public ConnectionState getState() {
        return state;
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }

    public AtomicReference<BluetoothGattCharacteristic> getDeviceIdCharacteristic() {
        return deviceIdCharacteristic;
    }

    public AtomicReference<BluetoothGattCharacteristic> getDeviceModelCharacteristic() {
        return deviceModelCharacteristic;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public short getMajor() {
        return major;
    }

    public void setMajor(short major) {
        this.major = major;
        // Either half of the major/minor pair is enough to mark a beacon.
        this.beacon = true;
    }

    public short getMinor() {
        return minor;
    }

    public void setMinor(short minor) {
        this.minor = minor;
        this.beacon = true;
    }

    public int getRssiAtOneMeter() {
        return rssiAtOneMeter;
    }

    public void setRssiAtOneMeter(int rssiAtOneMeter) {
        this.rssiAtOneMeter = rssiAtOneMeter;
    }

    public int getLastRssi() {
        return lastRssi;
    }

    @Override
    public String toString() {
        // Shows "?" when there is no Bluetooth device; beacons show UUID and major/minor, others
        // their id, e.g. "BleDevice(?, Connected, reading, id=a1)".
        return "BleDevice(" + (bluetoothDevice == null ? "?" : bluetoothDevice.getAddress()) + ", " + state + ", " + phase
                + (beacon ? ", " + uuid + " " + major + "/" + minor : ", id=" + deviceId) + ")";
    }
}
