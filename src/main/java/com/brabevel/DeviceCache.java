package com.brabevel;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE devices seen so far, found again by address or by beacon major and minor.
 */
public final class DeviceCache {
    private final List<BleDevice> devices = new ArrayList<>();

    private DeviceCache() {
    }

    public static DeviceCache create() {
        return new DeviceCache();
    }

    public synchronized BleDevice findByDevice(BluetoothDevice device) {
        for (BleDevice d : devices) {
            if (d.getBluetoothDevice() != null && d.getBluetoothDevice().getAddress().equals(device.getAddress())) return d;
        }
        return null;
    }

    public synchronized BleDevice findBeacon(short major, short minor) {
        for (BleDevice d : devices) if (d.isBeacon() && d.getMajor() == major && d.getMinor() == minor) return d;
        return null;
    }

    public synchronized boolean cacheDevice(BleDevice device) {
        return !devices.contains(device) && devices.add(device);
    }
}
