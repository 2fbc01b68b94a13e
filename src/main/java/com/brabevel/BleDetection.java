package com.brabevel;

/**
 * One sighting of a BLE device: its signal strength and when.
 */
public final class BleDetection {
    private final BleDevice device;
    private final int rssi;
    private final long timestamp;

    BleDetection(BleDevice device, int rssi, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.timestamp = timestamp;
    }

    public BleDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
