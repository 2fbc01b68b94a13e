/*
 * Reports and requests Android runtime permissions and device services for location, Bluetooth,
 * camera and notifications, and forwards changes to registered listeners. Construction hands a
 * permission list that depends on the API level to the PermissionRegistry, with this object as its
 * listener, and grants are then reported through onPermissionGranted. start subscribes to the
 * location-provider and Bluetooth-state receivers, whose callbacks become listener updates; stop
 * unsubscribes them and drops every listener. The getters query the system on each read rather
 * than caching, and most request methods check that state first, prompting only when something is
 * missing.
 */
package com.brabevel.core.management

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.receiver.LocationProviderChangeReceiver
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry
import com.brabevel.core.util.internal.advertise

class PermissionManagerImpl(applicationContext: Context, permissionRegistry: PermissionRegistry) : PermissionManager,
        PermissionRegistry.Listener,
        LocationProviderChangeReceiver.Listener,
        BluetoothStateChangeReceiver.Listener {

    /**
     * Used for permission checks, system services and starting the Bluetooth enable screen.
     */
    private val context: Context = applicationContext

    /**
     * Of these request flags, only shouldRequestLocationPermissionForWhileInUse and
     * shouldRequestBluetoothPermission are read in this class, by requestOnlyNecessaryPermissions;
     * the rest are stored for callers and change nothing here.
     */
    override var shouldRequestBluetoothService: Boolean = true
    override var shouldRequestBluetoothPermission: Boolean = true
    override var shouldRequestLocationService: Boolean = true
    override var shouldRequestLocationPermissionForAlways: Boolean = true
    override var shouldRequestLocationPermissionForWhileInUse: Boolean = true
    override var shouldRequestCameraPermission: Boolean = true
    override var shouldRequestNotificationPermission: Boolean = true

    /**
     * Holds the registered listeners, which notifyListeners fans each callback out over. It is
     * declared before init, so it already exists if the registry calls back during construction.
     */
    private val advertiser: PTRAdvertiserImpl<PermissionManager.Listener> = PTRAdvertiserImpl()

    init {
        // Builds the list for the running API level. Example on API 33: fine, coarse and
        // background location, BLUETOOTH_CONNECT, BLUETOOTH_SCAN, CAMERA and POST_NOTIFICATIONS,
        // with the legacy Bluetooth pair left out.
        val permissions = mutableListOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)

        // BLUETOOTH and BLUETOOTH_ADMIN apply only through API 30; from API 31 the runtime
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN below take their place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            permissions.addAll(arrayOf(Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH))
        }
        // Background location is a separate permission only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.addAll(listOf(Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN))
        }

        permissions.add(Manifest.permission.CAMERA)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        permissionRegistry.checkPermissionsOrStartChecking(
                permissions,
                this,
                1000L,
                true)
    }

    /**
     * Below API 31 this is null unless both BLUETOOTH and BLUETOOTH_ADMIN are granted; from API 31
     * the service is always fetched. For example, on API 30 with only BLUETOOTH granted it is
     * null, so isBluetoothServicesEnabled reads false and requestBluetoothService logs that the
     * device lacks Bluetooth.
     */
    override val bluetoothManager: BluetoothManager?
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && (!hasPermission(android.Manifest.permission.BLUETOOTH) || !hasPermission(Manifest.permission.BLUETOOTH_ADMIN))) null else context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    override val bluetoothPermissionState: BluetoothPermissionState
        get() {
            val sdkInt: Int = Build.VERSION.SDK_INT
            // API 31 is where runtime Bluetooth permissions begin. Below it the state is
            // Ineligible whatever is granted; from it, Granted needs both CONNECT and SCAN, so API
            // 33 with only SCAN gives Indeterminate.
            return if (sdkInt >= 31 && hasBluetoothPermission) BluetoothPermissionState.Granted
            else if (sdkInt < 31) BluetoothPermissionState.Ineligible
            else BluetoothPermissionState.Indeterminate
        }

    override val hasBluetoothPermission: Boolean
        get() {
            val sdkInt: Int = Build.VERSION.SDK_INT
            // && binds tighter than ||, so only one version branch can apply: the legacy pair
            // below API 31, the CONNECT and SCAN pair from it.
            return sdkInt < 31 && hasPermission(Manifest.permission.BLUETOOTH) && hasPermission(Manifest.permission.BLUETOOTH_ADMIN)
                    || sdkInt >= 31 && hasPermission(Manifest.permission.BLUETOOTH_CONNECT) && hasPermission(Manifest.permission.BLUETOOTH_SCAN)
        }

    override val hasCameraPermission: Boolean get() = hasPermission(Manifest.permission.CAMERA)

    /**
     * Below API 29 this follows the fine location grant, so locationPermissionState reports
     * Always there once fine location is held.
     */
    override val hasLocationPermissionAlways: Boolean
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) else hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * Below API 29 both sides reduce to fine location; from API 29 background location alone makes
     * this true.
     */
    override val hasLocationPermissionAlwaysOrWhileInUse: Boolean
        get() = hasLocationPermissionAlways || hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    override val hasLocationPermissionNotPrecise: Boolean
        get() = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

    override val hasLocationPermissionWhileInUse: Boolean
        get() = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Before API 33 there is no notification runtime permission, so the app-level
     * notifications-enabled setting is used instead.
     */
    override val hasNotificationPermission: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) hasPermission(Manifest.permission.POST_NOTIFICATIONS) else NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Checked strongest first; a coarse-only grant falls through to Indeterminate.
     */
    override val locationPermissionState: LocationPermissionState
        get() = if (hasLocationPermissionAlways) LocationPermissionState.Always
        else if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) LocationPermissionState.WhileInUse
        else LocationPermissionState.Indeterminate

    override val isBleScanAlwaysEnabled: Boolean
        get() {
            return try {
                // getInt without a default throws when the setting is absent, and that or any
                // other failure yields false.
                val bleScanAlwaysAvailable = Settings.Global.getInt(context.contentResolver, "ble_scan_always_enabled") != 0
                bleScanAlwaysAvailable
            } catch (th: Throwable) {
                false
            }
        }

    /**
     * A null manager or adapter counts as disabled.
     */
    override val isBluetoothServicesEnabled: Boolean
        get() = bluetoothManager?.adapter?.isEnabled ?: false

    override val isLocationServicesEnabled: Boolean
        get() {
            // From API 28 LocationManager answers directly; earlier versions go through the compat
            // helper.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
            else LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        }

    override fun onBluetoothCorrupted() {
        notifyListeners { onBluetoothServiceStateUpdate(BluetoothServiceState.Corrupted) }
    }

    override fun onBluetoothRestored() {
        notifyListeners {
            onBluetoothServiceStateUpdate(BluetoothServiceState.On)
        }
    }

    /**
     * Only STATE_ON and STATE_OFF notify; transitional states are ignored.
     */
    override fun onBluetoothStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_ON -> notifyListeners { onBluetoothServiceStateUpdate(BluetoothServiceState.On) }
            BluetoothAdapter.STATE_OFF -> notifyListeners { onBluetoothServiceStateUpdate(BluetoothServiceState.Off) }
        }
    }

    override fun onLocationServiceStateChanged() {
        // Runs the interface's default body first, then reads the enabled state fresh, so
        // listeners get the value at callback time.
        super<LocationProviderChangeReceiver.Listener>.onLocationServiceStateChanged()
        notifyListeners { onLocationServiceStateUpdate(isLocationServicesEnabled) }
    }

    override fun onPermissionGranted(grantedPermissions: List<String>) {
        // Copied so the removal below does not touch the caller's list.
        val permissions = grantedPermissions.toMutableList()
        // When CONNECT and SCAN arrive together, CONNECT is dropped so listeners see one Bluetooth
        // grant instead of two. Example: [fine, CONNECT, SCAN] produces one WhileInUse and one
        // Granted notification.
        if (permissions.containsAll(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN))) {
            permissions.remove(Manifest.permission.BLUETOOTH_CONNECT)
        }
        // Permissions without a branch, such as coarse location or the legacy Bluetooth pair,
        // notify nothing; a lone CONNECT or SCAN still reports Granted.
        permissions.forEach {
            when (it) {
                Manifest.permission.ACCESS_FINE_LOCATION ->
                    notifyListeners { onLocationPermissionGranted(LocationPermissionState.WhileInUse) }
                Manifest.permission.ACCESS_BACKGROUND_LOCATION ->
                    notifyListeners { onLocationPermissionGranted(LocationPermissionState.Always) }
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN ->
                    notifyListeners { onBluetoothPermissionGranted(BluetoothPermissionState.Granted) }
                Manifest.permission.CAMERA ->
                    notifyListeners { onCameraPermissionGranted() }
                Manifest.permission.POST_NOTIFICATIONS ->
                    notifyListeners { onNotificationPermissionGranted() }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestBluetoothPermission(activity: Activity, requestCode: Int) {
        // Always asks for the API 31 runtime pair, and skips the request when
        // hasBluetoothPermission already holds for the running version.
        if (!hasBluetoothPermission) {
            activity.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), requestCode)
        } else Plog.i("Already has Bluetooth Permission.")
    }

    @SuppressLint("MissingPermission")
    override fun requestBluetoothService() {
        // Below API 31 bluetoothManager is also null when the legacy permissions are missing, so
        // that case reaches the unsupported-device warning as well.
        val bluetoothAdapter = bluetoothManager?.adapter
        if (bluetoothAdapter == null) {
            Plog.w("Your device does not support bluetooth.")
        } else if (!isBluetoothServicesEnabled) {
            if (hasBluetoothPermission) {
                // FLAG_ACTIVITY_NEW_TASK is needed because context is not necessarily an Activity.
                val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                }
                context.startActivity(enableBluetoothIntent)
            } else Plog.w("Don't have necessary Bluetooth Permissions for enabling Bluetooth Service.")
        } else Plog.i("Bluetooth Service is already enabled.")
    }

    override fun requestCameraPermission(activity: Activity, requestCode: Int) {
        if (!hasCameraPermission) {
            activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
        } else Plog.i("Camera permission is already granted.")
    }

    override fun requestLocationPermissionForAlways(activity: Activity, requestCode: Int) {
        // Background location is requested only once fine location is held; otherwise the method
        // logs and returns.
        if (!hasLocationPermissionWhileInUse) {
            Plog.w("To be able to ask for Location Permission For Always, Location Permission For While in Use should already had been granted.")
            return
        }

        // Below API 29 hasLocationPermissionAlways equals fine location, which is held at this
        // point, so the else branch logs and nothing is requested there.
        if (!hasLocationPermissionAlways) {
            activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), requestCode)
        } else Plog.i("Location Permission For Always is already granted.")
    }

    override fun requestLocationPermissionForWhileInUse(activity: Activity, requestCode: Int) {
        if (!hasLocationPermissionWhileInUse) {
            activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
        } else Plog.i("Location Permission For While in Use is already granted.")
    }

    /*
    Wait for onLocationServiceStateUpdate listener
     */
    @SuppressLint("MissingPermission")
    override fun requestLocationService(activity: Activity) {
        // Nothing is returned; the outcome arrives later as onLocationServiceStateUpdate via
        // onLocationServiceStateChanged, once start has registered the receiver.
        if (!isLocationServicesEnabled) {
            // Show Dialog
            val locationRequest = LocationRequest.Builder(100000L)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .build()

            // The high-accuracy request only describes the settings to check here; no locations
            // are received from it.
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            val client = LocationServices.getSettingsClient(activity)
            val task = client.checkLocationSettings(builder.build())

            // Success needs no action. A resolvable failure opens the system dialog with a fixed
            // request code delivered to the activity's result, and other failures are ignored.
            task.addOnSuccessListener(activity) { }.addOnFailureListener(activity) { e ->
                if (e is ResolvableApiException) {
                    try {
                        e.startResolutionForResult(activity, 42191)
                    } catch (sendException: IntentSender.SendIntentException) {
                        Plog.w(sendException.localizedMessage)
                    }
                }
            }
        } else {
            Plog.i("Location Service is already enabled.")
        }
    }

    override fun requestNotificationPermission(activity: Activity, requestCode: Int) {
        // Below API 33 nothing is requested, even if notifications are disabled.
        if (!hasNotificationPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
        }
    }

    override fun requestOnlyNecessaryPermissions(activity: Activity, requestCode: Int) {
        // Unlike the single requests, this does not check current grants and sends every flagged
        // permission in one prompt. Below API 31 the Bluetooth flag adds nothing, and with both
        // flags off no prompt appears.
        val permissions = mutableListOf<String>()
        if (shouldRequestLocationPermissionForWhileInUse) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (shouldRequestBluetoothPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }

        if (permissions.isNotEmpty()) activity.requestPermissions(permissions.toTypedArray(), requestCode)
    }

    override fun removeListener(listener: PermissionManager.Listener) {
        advertiser.removeListener(listener)
    }

    override fun addListener(listener: PermissionManager.Listener) {
        advertiser.addListener(listener)
    }

    override fun start() {
        // Registers with the shared receiver singletons; stop makes the matching removals.
        LocationProviderChangeReceiver.instance.addListener(context, this)
        BluetoothStateChangeReceiver.getInstance().addListener(context, this)
    }

    override fun stop() {
        LocationProviderChangeReceiver.instance.removeListener(context, this)
        BluetoothStateChangeReceiver.getInstance().removeListener(context, this)
        // Also clears every listener, so callers must add theirs again after a later start.
        advertiser.removeAllListeners()
    }

    // Dispatches the given callback to every registered listener
    private fun notifyListeners(action: PermissionManager.Listener.() -> Unit) {
        // action has the listener as its receiver, so callers write listener calls directly inside
        // the lambda.
        advertiser.advertise { listener -> listener.action() }
    }

    private fun hasPermission(permission: String): Boolean {
        // Any exception from the check counts as not granted and is logged, with an empty message
        // when none is given.
        return try {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            Plog.w(e.localizedMessage ?: "")
            return false
        }
    }
}
