/*
 * Declares the contract for checking and requesting the location, Bluetooth, camera and
 * notification permissions and services, and for notifying registered listeners of changes.
 * Writable should-request flags sit beside read-only status properties and the two
 * permission-state values. Most request methods take an Activity and a request code.
 * requestLocationService takes only an Activity, and requestBluetoothService takes nothing.
 * Listener callbacks have empty default bodies, so a listener overrides only what it handles. The
 * corrupted-Bluetooth notifier and the forwarder in this package cast their argument to this
 * Listener before calling it.
 */
package com.brabevel.core.management

import android.app.Activity
import android.bluetooth.BluetoothManager
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.interfaces.PointrManager

interface PermissionManager : Advertiser<PermissionManager.Listener>, PointrManager {

    /**
     * Every callback has an empty default body, so a listener ignores events it does not override.
     * Passing a non-Listener to the notifier or the forwarder fails at their cast.
     */
    interface Listener : PTRListener {

        fun onLocationServiceStateUpdate(isEnabled: Boolean) {}
        fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {}
        fun onLocationPermissionGranted(state: LocationPermissionState) {}
        fun onBluetoothPermissionGranted(state: BluetoothPermissionState) {}
        fun onCameraPermissionGranted() {}
        fun onNotificationPermissionGranted() {}
    }

    /**
     * These flags are mutable, unlike the status properties below, which callers can only read.
     */
    var shouldRequestLocationService: Boolean
    var shouldRequestBluetoothService: Boolean
    var shouldRequestBluetoothPermission: Boolean
    var shouldRequestLocationPermissionForAlways: Boolean
    var shouldRequestLocationPermissionForWhileInUse: Boolean
    var shouldRequestCameraPermission: Boolean
    var shouldRequestNotificationPermission: Boolean
    val isBluetoothServicesEnabled: Boolean
    val isBleScanAlwaysEnabled: Boolean
    val isLocationServicesEnabled: Boolean
    val hasBluetoothPermission: Boolean
    val hasLocationPermissionNotPrecise: Boolean
    val hasLocationPermissionAlways: Boolean
    val hasLocationPermissionWhileInUse: Boolean
    val hasLocationPermissionAlwaysOrWhileInUse: Boolean
    val locationPermissionState: LocationPermissionState
    val bluetoothPermissionState: BluetoothPermissionState
    val hasCameraPermission: Boolean
    val hasNotificationPermission: Boolean
    /**
     * The manager is nullable, so callers must handle a null value before using it.
     */
    val bluetoothManager: BluetoothManager?
    fun requestOnlyNecessaryPermissions(
        activity: Activity,
        requestCode: Int
    )

    fun requestLocationPermissionForWhileInUse(
        activity: Activity,
        requestCode: Int
    )

    fun requestLocationPermissionForAlways(
        activity: Activity,
        requestCode: Int
    )

    fun requestBluetoothPermission(
        activity: Activity,
        requestCode: Int
    )

    /**
     * This is the only request method without an Activity or a request code.
     */
    fun requestBluetoothService()

    fun requestLocationService(activity: Activity)

    fun requestCameraPermission(
        activity: Activity,
        requestCode: Int
    )

    fun requestNotificationPermission(
        activity: Activity,
        requestCode: Int
    )
}
