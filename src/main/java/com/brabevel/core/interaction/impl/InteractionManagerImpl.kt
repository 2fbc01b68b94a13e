/*
 * Connects the native interaction core to Android's BLE scanner and advertiser, and feeds each
 * detection into native code for storage and queries. The native side drives `start` and `stop`.
 * While running, the scanner, the advertiser and the Bluetooth adapter report their events here.
 * Scanner and advertiser events are relayed to the sanity coordinator. When the coordinator
 * reports a bad state, BLE is stopped, Bluetooth is power-cycled if no profile is in use, the user
 * is notified, and BLE is restarted after a fixed delay. Advertising waits for a user session that
 * has a non-empty short identifier, so it may begin later than scanning.
 */
package com.brabevel.core.interaction.impl

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.util.ArrayMap
import com.brabevel.NotificationHelper
import com.brabevel.BeaconConfig
import com.brabevel.BleDetection
import com.brabevel.BleScannerConfig
import com.brabevel.BluetoothPowerController
import com.brabevel.NativeInteractionManagerBase
import com.brabevel.TaskExecutor
import com.brabevel.core.R
import com.brabevel.core.feature.FeatureAvailabilityCoordinator
import com.brabevel.core.interaction.InteractionManager
import com.brabevel.core.interaction.InteractionManagerDebugListener
import com.brabevel.core.interaction.ble.BluetoothSanityCoordinator
import com.brabevel.core.interaction.ble.advertiser.BleDeviceAdvertiser
import com.brabevel.core.interaction.ble.scanner.BleDeviceScanner
import com.brabevel.core.interaction.model.Interaction
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.UserManager
import com.brabevel.core.management.UserSession
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class InteractionManagerImpl internal constructor(
    nativeRef: CppSharedPtr,
    private val context: Context,
    private val configurationManager: ConfigurationManager,
    private val userManager: UserManager,
    private val featureAvailabilityCoordinator: FeatureAvailabilityCoordinator,
    private val bluetoothSanityCoordinator: BluetoothSanityCoordinator,
    private val bleDeviceScanner: BleDeviceScanner,
    private val bleDeviceAdvertiser: BleDeviceAdvertiser
) :
    NativeInteractionManagerBase(nativeRef), InteractionManager, BluetoothSanityCoordinator.Listener,
    BleDeviceAdvertiser.Listener, BleDeviceScanner.Listener, ConfigurationManager.Listener, UserManager.Listener,
    BluetoothStateChangeReceiver.BluetoothStateChangeListener {

    /**
     * Guards `start` and `stop` with compare-and-set, so repeated or concurrent calls register and
     * unregister listeners only once per transition.
     */
    private val running = AtomicBoolean(false)
    private val debugListeners: MutableMap<InteractionManagerDebugListener, CppSharedPtr> = ArrayMap()

    /**
     * Runs the delayed BLE restart posted after a bad state; `stop` cancels it so a pending retry
     * cannot restart BLE afterwards.
     */
    private val delayedTaskRunner = TaskExecutor(InteractionManagerImpl::class.java.toString())

    /**
     * Hands this object to native code during construction. Kotlin runs property initializers in
     * order, so `running`, `debugListeners` and `delayedTaskRunner` already exist before native
     * code holds a reference that could call back.
     */
    private val nativeManager: CppSharedPtr = setNativeInteractionManager0(nativeRef, this)

    /**
     * Scanning always starts, but advertising starts only when a usable user session exists.
     * Otherwise it is deferred until `onUserManagerUserSessionUpdated`.
     */
    private fun startBle() {
        bleDeviceScanner.start()
        startAdvertisingIfSessionReady()
    }

    /**
     * Stops scanner and advertiser together. This does not cancel a pending delayed restart; only
     * `stop` does that.
     */
    private fun stopBle() {
        bleDeviceScanner.stop()
        bleDeviceAdvertiser.stop()
    }

    /**
     * Registers as a user listener before reading the current session, so a session that arrives
     * after the read still reaches `onUserManagerUserSessionUpdated`. The listener is dropped only
     * when the session is already usable, so each session wait ends in at most one removal.
     */
    private fun startAdvertisingIfSessionReady() {
        userManager.addListener(this)
        val session = userManager.currentUserSession
        if (session != null && !android.text.TextUtils.isEmpty(session.userDeviceShortIdentifier)) {
            userManager.removeListener(this)
            startAdvertising(session)
        } else {
            Plog.w("UserSession or userDeviceShortIdentifier is not valid. Won't start BLE Advertisement. UserSession = $session")
        }
    }

    /**
     * Order matters here: BLE is stopped before the adapter is power-cycled. Notification id 2001
     * is the same id that `recoverFromBadState` cancels. For example, the restart posted here runs
     * `startBle` 30000 ms later, unless `stop` cancels the runner first.
     */
    private fun handleBadBluetoothState() {
        stopBle()
        Plog.w("Bluetooth scanning sanity check failed. Power cycle bluetooth and notify user")
        powerCycleBluetooth()
        NotificationHelper.showNotification(
            context, 2001, "WorkSafe needs your attention",
            "Please open WorkSafe app to ensure there are no warnings. If this warning persists, please restart your phone.",
            R.drawable.ic_worksafe, createLaunchPendingIntent()
        )
        featureAvailabilityCoordinator.reportBluetoothUnavailable()
        delayedTaskRunner.postDelayed(retryDelayMs) { this.startBle() }
    }

    /**
     * Builds the intent that opens the app when the warning notification is tapped.
     * `FLAG_UPDATE_CURRENT` lets a repeated warning reuse the same request code 0.
     */
    private fun createLaunchPendingIntent(): PendingIntent {
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        // `FLAG_IMMUTABLE` exists only from API 23 (M), so older versions get the update flag
        // alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Returns quietly if the device has no Bluetooth service or adapter. In that case no power
     * cycle happens, but the caller still notifies and schedules a retry.
     */
    private fun powerCycleBluetooth() {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager? ?: return
        val bluetoothAdapter = bluetoothManager.adapter ?: return
        val profiles = intArrayOf(
            BluetoothProfile.A2DP, BluetoothProfile.GATT,
            BluetoothProfile.HEADSET, BluetoothProfile.HEALTH,
            BluetoothProfile.GATT_SERVER
        )
        // Skip the power cycle while any of these profiles is connected or connecting
        for (profile in profiles) {
            val state = bluetoothAdapter.getProfileConnectionState(profile)
            if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_CONNECTING) {
                Plog.w("There is an active gatt connection. Don't power cycle bluetooth!")
                return
            }
        }
        Plog.v("Power cycling bluetooth")
        // Reached only when every listed profile is neither connected nor connecting, so an active
        // audio or GATT link is never dropped by the cycle.
        BluetoothPowerController.getInstance().powerCycle(context)
    }

    /**
     * Undoes `handleBadBluetoothState` in reverse: it restarts BLE, clears notification 2001 and
     * reports Bluetooth as available again.
     */
    private fun recoverFromBadState() {
        startBle()
        NotificationHelper.cancel(context, 2001)
        featureAvailabilityCoordinator.reportBluetoothAvailable()
    }

    /**
     * Called from native code. Listeners are registered before `startBle`, so the first scan and
     * advertise events already reach the sanity coordinator.
     */
    @JniAccess
    private fun start() {
        if (running.compareAndSet(false, true).not()) {
            Plog.i(InteractionManager::class.java.toString() + " is already running.")
            return
        }
        configurationManager.addListener(this)
        BluetoothStateChangeReceiver.getInstance().register(context, this)
        bleDeviceScanner.addListener(this)
        bleDeviceAdvertiser.addListener(this)
        bluetoothSanityCoordinator.addListener(this)
        startBle()
    }

    @JniAccess
    private fun stop() {
        // A second `stop`, or a `stop` without a prior `start`, only logs and leaves state
        // untouched.
        if (!running.compareAndSet(true, false)) {
            Plog.i(InteractionManager::class.java.toString() + " is not already running")
            return
        }
        // Removes the user listener too, in case advertising was still waiting for a session when
        // stopped.
        userManager.removeListener(this)
        configurationManager.removeListener(this)
        BluetoothStateChangeReceiver.getInstance().unregister(context, this)
        bleDeviceScanner.removeListener(this)
        bleDeviceAdvertiser.removeListener(this)
        bluetoothSanityCoordinator.removeListener(this)
        stopBle()
        delayedTaskRunner.cancel()
    }

    override fun addListener(listener: InteractionManager.Listener) = addNativeListener(listener)

    override fun removeListener(listener: InteractionManager.Listener) = removeNativeListener(listener)

    /**
     * Native listener registration casts the generic `PTRListener` to
     * `InteractionManager.Listener`. Any other listener type fails with a `ClassCastException`.
     */
    override fun addListener(nativeListener: CppSharedPtr, listener: PTRListener): CppSharedPtr =
        addListener0(nativeListener, listener as InteractionManager.Listener)

    /**
     * Restarts BLE without checking `running`, as do the adapter-state callbacks below.
     */
    override fun resumeBle() {
        startBle()
    }

    /**
     * A null result from native code becomes an empty list, so callers never receive null.
     */
    override fun getInteractingDevices(): List<String> = getInteractingDevices0(nativeRef) ?: Collections.emptyList()

    override fun getInteractions(timestampStart: Long, timestampEnd: Long): List<Interaction> =
        getInteractions0(nativeRef, timestampStart, timestampEnd)

    override fun getInteractionsGroupedByDay(timestampStart: Long, timestampEnd: Long): Map<Int, List<Interaction>> =
        getInteractionsGroupedByDay0(nativeRef, timestampStart, timestampEnd)

    override fun getInteractionsNthDayBefore(daysBefore: Int): List<Interaction> =
        getInteractionsNthDayBefore0(nativeRef, daysBefore)

    /**
     * Has no backing field; every read and write goes straight to native code, so the value is
     * whatever native code currently holds.
     */
    override var mode: Int
        get() = getMode0(nativeRef)
        set(value) = setMode0(nativeRef, value)

    override fun isOnline(): Boolean = isOnline0(nativeRef)

    /**
     * The advertiser callbacks below only translate events into sanity-coordinator calls. The
     * coordinator decides when the state counts as bad and calls back
     * `onBluetoothEnteredBadState`.
     */
    override fun onAdvertiseError() {
        bluetoothSanityCoordinator.markAdvertisementSanityFailed()
    }

    override fun onAdvertiseSuccess() {
        bluetoothSanityCoordinator.clearAdvertisementSanityFailure()
    }

    override fun onAdvertiserStart() {
        bluetoothSanityCoordinator.onAdvertisementStarted()
    }

    override fun onAdvertiserStop() {
        bluetoothSanityCoordinator.onAdvertisementStopped()
    }

    /**
     * Beacons are identified by major and minor values. Other devices are identified by their
     * device id and calibrated RSSI at one metre. Both paths pass the measured RSSI, converted
     * with `toInt`, and the detection timestamp.
     */
    override fun onBleDeviceDetection(detection: BleDetection) {
        if (detection.device.isBeacon) {
            feedInteractionDataWithMajorMinor0(
                nativeRef,
                detection.device.uuid,
                detection.device.major,
                detection.device.minor,
                detection.rssi.toInt(),
                detection.timestamp
            )
        } else {
            feedInteractionDataWithRssiAtOneMeterValue0(
                nativeRef,
                detection.device.uuid,
                detection.device.deviceId,
                detection.device.rssiAtOneMeter,
                detection.rssi.toInt(),
                detection.timestamp
            )
        }
    }

    /**
     * Coordinator callbacks for leaving and entering a bad Bluetooth state.
     */
    override fun onBluetoothBadStateRestored() {
        recoverFromBadState()
    }

    override fun onBluetoothEnteredBadState() {
        handleBadBluetoothState()
    }

    /**
     * Rebuilds both BLE configs from the current global configuration. Both share the beacon UUID
     * and the device-id characteristic UUID. The scanner gets the iOS service-advertising UUID,
     * while the advertiser gets the Android one. The coordinator receives the whole interaction
     * configuration, including its thresholds.
     */
    override fun onConfigurationUpdate() {
        val interactionConfig = configurationManager.globalConfiguration.interactionManagerConfiguration
        bleDeviceScanner.updateConfig(
            BleScannerConfig(
                interactionConfig.bluetoothServiceUuidBeacon,
                interactionConfig.bluetoothServiceUuidServiceAdvertisingIos,
                interactionConfig.bluetoothServiceUuidCharDeviceId,
                interactionConfig.bluetoothServiceUuidCharRssiAtOneMeter,
                interactionConfig.deviceScannerScanDurationAndroid,
                interactionConfig.deviceScannerSilenceDurationAndroid,
                interactionConfig.deviceScannerSanityCycleThresholdAndroid,
                interactionConfig.gattConnectionReadFailureCount,
                interactionConfig.gattDiscoveryFailureCount
            )
        )
        bleDeviceAdvertiser.updateConfig(
            BeaconConfig(
                interactionConfig.bluetoothServiceUuidBeacon,
                interactionConfig.bluetoothServiceUuidServiceAdvertisingAndroid,
                interactionConfig.bluetoothServiceUuidCharDeviceId,
                interactionConfig.deviceAdvertiseDurationAndroid,
                interactionConfig.deviceAdvertiseSilenceDurationAndroid,
                interactionConfig.deviceAdvertiseSanityCycleThresholdAndroid
            )
        )
        bluetoothSanityCoordinator.setConfiguration(interactionConfig)
    }

    /**
     * GATT connection outcomes and scan events from the scanner are passed to the coordinator
     * unchanged.
     */
    override fun onConnectionError() {
        bluetoothSanityCoordinator.onGattConnectionFailed()
    }

    override fun onConnectionQueued() {
        bluetoothSanityCoordinator.onConnectionQueued()
    }

    override fun onConnectionSuccess() {
        bluetoothSanityCoordinator.onGattConnectionSucceeded()
    }

    override fun onScan() {
        bluetoothSanityCoordinator.onBluetoothScanCounted()
    }

    override fun onScanStart() {
        bluetoothSanityCoordinator.onBluetoothScanStarted()
    }

    override fun onScanStop() {
        bluetoothSanityCoordinator.onBluetoothScanStopped()
    }

    override fun onUserManagerPreferredLanguageUpdated(language: String) {}

    /**
     * Mirrors `startAdvertisingIfSessionReady`. A usable session starts advertising and ends the
     * wait; a null session or empty identifier keeps the listener registered for the next update.
     */
    override fun onUserManagerUserSessionUpdated(userSession: UserSession?) {
        if (userSession != null && !android.text.TextUtils.isEmpty(userSession.userDeviceShortIdentifier)) {
            startAdvertising(userSession)
            userManager.removeListener(this)
        } else {
            Plog.w("UserSession or userDeviceShortIdentifier is not valid. Won't start BLE Advertisement. UserSession = $userSession")
        }
    }


    /**
     * Only the final ON and OFF states act. Transitional states such as turning on or turning off
     * are ignored.
     */
    override fun onBluetoothAdapterStateChanged(state: Int) {
        if (state == BluetoothAdapter.STATE_ON) {
            startBle()
        } else if (state == BluetoothAdapter.STATE_OFF) {
            stopBle()
        }
    }

    override fun onBluetoothDisabled() {
        stopBle()
    }

    /**
     * Sets the device id before `start`, so the advertiser starts with the current session's short
     * identifier.
     */
    private fun startAdvertising(userSession: UserSession) {
        val shortIdentifier = userSession.userDeviceShortIdentifier
        bleDeviceAdvertiser.setDeviceId(shortIdentifier)
        bleDeviceAdvertiser.start()
    }

    /**
     * The private wrappers below forward to native code by a string name. Each casts the untyped
     * result to the expected type, so a mismatch fails at the cast.
     */
    private fun getInteractingDevices0(nativeRef: CppSharedPtr): List<String>? = multiplatform.NativeCore.call("InteractionManagerImpl.getInteractingDevices0", nativeRef) as List<String>?

    private fun getInteractions0(
        nativeRef: CppSharedPtr,
        timestampStart: Long,
        timestampEnd: Long
    ): List<Interaction> = multiplatform.NativeCore.call("InteractionManagerImpl.getInteractions0", nativeRef, timestampStart, timestampEnd) as List<Interaction>

    /**
     * Feeds one non-beacon detection, identified by short identifier and RSSI at one metre, into
     * native code.
     */
    fun feedInteractionDataWithRssiAtOneMeterValue0(
        nativeRef: CppSharedPtr,
        uuid: String,
        userDeviceShortIdentifier: String,
        rssiAtOneMeterValue: Int,
        rssi: Int,
        timestamp: Long
    ) { multiplatform.NativeCore.call("InteractionManagerImpl.feedInteractionDataWithRssiAtOneMeterValue0", nativeRef, uuid, userDeviceShortIdentifier, rssiAtOneMeterValue, rssi, timestamp) }

    /**
     * Feeds one beacon detection, identified by UUID, major and minor, into native code.
     */
    fun feedInteractionDataWithMajorMinor0(
        nativeRef: CppSharedPtr,
        uuid: String,
        major: Short,
        minor: Short,
        rssi: Int,
        timestamp: Long
    ) { multiplatform.NativeCore.call("InteractionManagerImpl.feedInteractionDataWithMajorMinor0", nativeRef, uuid, major, minor, rssi, timestamp) }

    private fun getInteractionsGroupedByDay0(
        nativeRef: CppSharedPtr,
        timestampStart: Long,
        timestampEnd: Long
    ): Map<Int, List<Interaction>> = multiplatform.NativeCore.call("InteractionManagerImpl.getInteractionsGroupedByDay0", nativeRef, timestampStart, timestampEnd) as Map<Int, List<Interaction>>

    private fun getInteractionsNthDayBefore0(
        nativeRef: CppSharedPtr,
        numberOfDaysBefore: Int
    ): List<Interaction> = multiplatform.NativeCore.call("InteractionManagerImpl.getInteractionsNthDayBefore0", nativeRef, numberOfDaysBefore) as List<Interaction>

    /**
     * Primitive results use the typed `callInt` and `callBoolean` instead of a cast.
     */
    private fun getMode0(nativeRef: CppSharedPtr): Int = multiplatform.NativeCore.callInt("InteractionManagerImpl.getMode0", nativeRef)

    private fun isOnline0(nativeRef: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("InteractionManagerImpl.isOnline0", nativeRef)

    private fun setMode0(nativeRef: CppSharedPtr, mode: Int) { multiplatform.NativeCore.call("InteractionManagerImpl.setMode0", nativeRef, mode) }

    /**
     * Registers this object with native code and returns the handle kept in `nativeManager`.
     */
    private fun setNativeInteractionManager0(
        nativeRef: CppSharedPtr,
        interactionManagerHelper: InteractionManagerImpl
    ): CppSharedPtr = multiplatform.NativeCore.call("InteractionManagerImpl.setNativeInteractionManager0", nativeRef, interactionManagerHelper) as CppSharedPtr

    /**
     * Overrides the base-class hook used by `removeNativeListener`.
     */
    override fun removeListener0(nativeRef: CppSharedPtr, nativeListener: CppSharedPtr) { multiplatform.NativeCore.call("InteractionManagerImpl.removeListener0", nativeRef, nativeListener) }

    /**
     * Returns the native handle for a newly registered listener.
     */
    protected fun addListener0(
        nativeRef: CppSharedPtr,
        listener: InteractionManager.Listener
    ): CppSharedPtr = multiplatform.NativeCore.call("InteractionManagerImpl.addListener0", nativeRef, listener) as CppSharedPtr

    companion object {
        /**
         * 30 seconds, which is 30000 ms, between a bad-state shutdown and the next `startBle`
         * attempt.
         */
        private val retryDelayMs = TimeUnit.SECONDS.toMillis(30)
    }
}
