/*
 * Connects to queued BLE devices one at a time over GATT to read two characteristics: an
 * identifier string and a signed 32-bit RSSI-at-one-meter value. It reports each identified device
 * to listeners. Callers add devices with enqueueDevice, and a single-thread processor executor
 * takes each unidentified device from the queue and hands it to connectToDevice. It waits first
 * while connectionLock or the pause flag is set. Every GATT step (connect, service discovery,
 * characteristic read, disconnect, close) runs as a message on one handler thread, and the GATT
 * callbacks post the next message instead of acting directly. connectionLock and currentDevice are
 * set when a connection starts and cleared by the close and reset paths after a two-second sleep,
 * which lets the processor take the next device.
 */
package com.brabevel.core.interaction.ble.scanner

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.brabevel.BleDevice
import com.brabevel.BleScannerConfig
import com.brabevel.DeviceQueue
import com.brabevel.ListenerDispatcher
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as its own Handler.Callback, so the message codes in the companion object select the steps
 * in handleMessage; listeners are reached through ListenerDispatcher.dispatch on this instance.
 */
class GattConnector(
        private val context: Context,
        var config: BleScannerConfig,
        private val btManager: BluetoothManager) : PTRAdvertiserImpl<GattConnector.Listener>(), Handler.Callback {

    /**
     * Runs queueRunnable; null or terminated means no processor loop exists, and only then does
     * startExecutors create a new one.
     */
    private var processorExecutor: ScheduledExecutorService? = null
    /**
     * Runs statusRunnable, which logs the queue state every 30 seconds.
     */
    private var monitorExecutor: ScheduledExecutorService? = null
    /**
     * The device the processor most recently handed to connectToDevice; DISCOVER_SERVICES and
     * READ_CHARACTERISTICS messages for any other device are ignored, and RESET disconnects this
     * one. Only releaseConnectionLock sets it back to null.
     */
    private var currentDevice: BleDevice? = null
    /**
     * Wall-clock milliseconds of the last connect, service discovery or accepted characteristic
     * read issued from the handler thread.
     */
    private var lastActionTime: Long? = null
    /**
     * Set to the device whose connectGatt call was last issued by the CONNECT message.
     */
    private var connectingDevice: BleDevice? = null
    /**
     * Pending devices; enqueueDevice and queueRunnable touch it only while synchronized on the
     * queue itself.
     */
    private val deviceQueue = DeviceQueue()
    /**
     * When true, enqueueDevice drops new devices and each runnable shuts down its own executor the
     * next time it starts.
     */
    private val terminated = AtomicBoolean(false)
    /**
     * While true, the processor loop keeps sleeping before it takes another device; a connection
     * already in progress carries on.
     */
    private val paused = AtomicBoolean(false)

    /**
     * True from connectToDevice until releaseConnectionLock; while it is set the processor loop
     * takes no further device from the queue.
     */
    val connectionLock = AtomicBoolean(false)

    /**
     * Bound to a dedicated thread, so GATT requests and state changes made in handleMessage run
     * one at a time in posting order.
     */
    private val handler: Handler

    /**
     * onGattReadSuccess fires once both values are read, onGattReadError when a connection drops
     * without a disconnect being requested, and onComplete when the processor finds the queue
     * empty.
     */
    interface Listener {
        fun onComplete()
        fun onGattReadSuccess(bleDevice: BleDevice)
        fun onGattReadError()
    }

    init {
        val handlerThread = HandlerThread("GattHandlerThread", Thread.MAX_PRIORITY)
        handlerThread.start()
        val looper = handlerThread.looper
        // Passing this as the callback routes every message to handleMessage on the new thread.
        handler = Handler(looper, this)
    }

    /**
     * Returning false for a skipped case also skips the CONNECTION_RECOVERY removal at the end, so
     * a pending recovery stays scheduled.
     */
    override fun handleMessage(msg: Message): Boolean {
        Plog.d("Message received. Message.what = " + msg.what)
        when (msg.what) {
            CONNECT -> {
                Plog.i("HANDLER = CONNECT")
                val bleDevice = msg.obj as BleDevice

                val currentState = bleDevice.state.value
                // Compares numeric state values, so Connecting and every state whose value is
                // higher count as already in progress.
                if (currentState >= BleDevice.ConnectionState.Connecting.value) {
                    Plog.i("Already connecting to device (" + bleDevice + ") - won't connect")
                    return false
                }

                // An already identified device is disconnected instead; connectionLock stays set
                // until the CLOSE_GATT that disconnectDevice schedules releases it.
                if (bleDevice.isIdentified) {
                    Plog.i("Device already identified - no need to connect again")
                    disconnectDevice(bleDevice)
                    return false
                }

                // State is set to Connecting before connectGatt so that CONNECTION_RECOVERY still
                // treats the device as not yet connected if no callback arrives.
                bleDevice.state = BleDevice.ConnectionState.Connecting
                bleDevice.prepareConnection()

                lastActionTime = System.currentTimeMillis()

                connectingDevice = bleDevice

                val gattCallback = createGattCallback(bleDevice)
                Plog.w("Connecting to device [" + bleDevice + "]")
                // On API 23 and later the LE transport is requested explicitly; autoConnect is
                // false in both branches, so this is a direct connection attempt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bleDevice.gatt = bleDevice.bluetoothDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                } else {
                    bleDevice.gatt = bleDevice.bluetoothDevice.connectGatt(context, false, gattCallback)
                }
            }
            DISCONNECT -> {
                Plog.i("HANDLER = DISCONNECT")
                val bleDevice = msg.obj as BleDevice
                Plog.i("Disconnect event received. Disconnecting from gatt for device [" + bleDevice + "]")
                disconnectDevice(bleDevice)
            }
            DISCOVER_SERVICES -> {
                Plog.i("HANDLER = DISCOVER_SERVICES")
                val bleDevice = msg.obj as BleDevice

                Plog.i("Service discover event received. Discovering services for device [" + bleDevice + "]")

                // Stale messages posted for an earlier device are dropped here, because
                // currentDevice has moved on.
                if (bleDevice != currentDevice) {
                    Plog.w("Won't discover services - currentDevice [$currentDevice] is different [$bleDevice]")
                } else {
                    bleDevice.markDiscovering()

                    // The outcome arrives in onServicesDiscovered of the callback created for this
                    // device.
                    bleDevice.gatt?.discoverServices()

                    lastActionTime = System.currentTimeMillis()
                }
            }
            READ_CHARACTERISTICS -> {
                Plog.i("HANDLER = READ_CHARACTERISTICS")
                val bleDevice = msg.obj as BleDevice
                if (bleDevice != currentDevice) {
                    Plog.w("Won't read char - currentDevice [$currentDevice] is different [$bleDevice]")
                    return false
                }

                // Bundle.getInt returns 0 when the key is absent, which equals
                // CHARACTERISTIC_DEVICE_ID; the retry message posted from onCharacteristicRead
                // carries no bundle and so reads the device id.
                val characteristic = msg.data.getInt(BUNDLE_CHARACTERISTIC)
                Plog.i("Read characteristics event received. Reading charasteristic [$characteristic]")

                val read: Boolean
                when (characteristic) {
                    CHARACTERISTIC_DEVICE_ID -> {
                        if (bleDevice.deviceIdCharacteristic.get() == null) {
                            Plog.w("Characteristic to read device id is null. won't perform operation")
                            return false
                        }
                        // The value arrives in onCharacteristicRead, which then decides on the
                        // next read.
                        read = bleDevice.gatt!!.readCharacteristic(bleDevice.deviceIdCharacteristic.get())
                    }
                    CHARACTERISTIC_DEVICE_MODEL -> {
                        if (bleDevice.deviceModelCharacteristic.get() == null) {
                            Plog.w("Characteristic to read device model is null. won't perform operation")
                            return false
                        }
                        read = bleDevice.gatt!!.readCharacteristic(bleDevice.deviceModelCharacteristic.get())
                    }
                    else -> return false
                }
                // When readCharacteristic refuses to start, no read is marked and the device is
                // disconnected.
                if (read) {
                    lastActionTime = System.currentTimeMillis()
                    bleDevice.markReading()
                } else {
                    disconnectDevice(bleDevice)
                }
                Plog.v("Reading device characteristic ($read)")
            }
            // Final step of every disconnect path: the state is forced to Disconnected whatever it
            // was, the GATT client is closed, and the lock is released so the processor can
            // continue.
            CLOSE_GATT -> {
                Plog.i("HANDLER = CLOSE_GATT")
                val bleDevice = msg.obj as BleDevice
                if (bleDevice.state === BleDevice.ConnectionState.Disconnected) {
                    Plog.i("Device disconnected, time to close connection [$bleDevice]")
                } else {
                    Plog.w("Device not disconnected - force close connection [$bleDevice]")
                }
                bleDevice.state = BleDevice.ConnectionState.Disconnected
                bleDevice.gatt?.close()
                // releaseConnectionLock sleeps for two seconds on this handler thread, so any
                // other queued messages wait behind it.
                releaseConnectionLock()
                bleDevice.gatt = null
            }
            // Posted ten seconds after each CONNECT; it acts only if the device is still
            // Connecting or Detected, which means the stack never reported a connection.
            CONNECTION_RECOVERY -> {
                Plog.i("HANDLER = CONNECTION_RECOVERY")
                val bleDevice = msg.obj as BleDevice
                Plog.i("Connection recover event received for  [$bleDevice]")

                if (bleDevice.state === BleDevice.ConnectionState.Connecting ||
                        bleDevice.state === BleDevice.ConnectionState.Detected) {
                    Plog.i("Device hasn't connected yet. Send disconnect event!")
                    bleDevice.markRecovering()
                    disconnectDevice(bleDevice)
                } else {
                    Plog.i("Device connection recovery is not needed for [$bleDevice]")
                }
            }
            // Without a current device there is nothing to disconnect, so only the lock and
            // currentDevice are cleared.
            RESET -> {
                Plog.i("HANDLER = RESET")
                val bleDevice = currentDevice
                if (bleDevice != null) {
                    disconnectDevice(bleDevice)
                } else {
                    releaseConnectionLock()
                }
            }
            else -> return false
        }

        // Any progress message (discovery, read, disconnect, close, reset) cancels every pending
        // CONNECTION_RECOVERY. For example, a DISCOVER_SERVICES handled three seconds after
        // CONNECT stops the ten-second recovery from firing.
        if (msg.what != CONNECT && msg.what != CONNECTION_RECOVERY) {
            Plog.v("Message type is not of type connect or recover. Remove existing message")
            handler.removeMessages(CONNECTION_RECOVERY)
        }

        return true
    }

    /**
     * The processor is scheduled only when it was freshly created, so two queue loops never run at
     * once; statusRunnable is scheduled on every call.
     */
    private fun startExecutors() {
        val queueIdle = !isExecutorActive(processorExecutor)
        if (queueIdle) {
            processorExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        if (!isExecutorActive(monitorExecutor)) {
            monitorExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        // Start the two executors
        val delay = TimeUnit.MILLISECONDS
        if (queueIdle) {
            // Both runnables start after 300 ms.
            processorExecutor!!.schedule(queueRunnable, 300, delay)
        }
        monitorExecutor!!.schedule(statusRunnable, 300, delay)
    }

    /**
     * The sleep comes first. currentDevice and the lock are cleared in finally, so they are reset
     * even if the sleep is interrupted. This is called from the handler thread (CLOSE_GATT, RESET)
     * and from the processor thread when the queue runs empty.
     */
    private fun releaseConnectionLock() {
        Plog.v("+ releaseConnectionLock")
        try {
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            Plog.e("Exception while sleeping - " + e + ".message")
            e.printStackTrace()
        } finally {
            currentDevice = null
            connectionLock.set(false)
        }
    }

    /**
     * Call this method to reset connection
     */
    fun reset() {
        // Runs on the handler thread, so the reset is ordered after any GATT step already queued
        // there.
        handler.sendMessage(handler.obtainMessage(RESET))
    }

    /**
     * Close GATT connection
     */
    private fun closeGattConnection(bleDevice: BleDevice, delayInSec: Float) {
        Plog.i("+ closeGattConnection ($bleDevice)")
        // The delay in seconds is converted to milliseconds: 0.3f gives 300 ms and 10.0f gives
        // 10000 ms.
        handler.sendMessageDelayed(handler.obtainMessage(CLOSE_GATT, bleDevice), (delayInSec * 1000L).toLong())
    }

    /**
     * Pause processing
     */
    fun pause() {
        Plog.i("GattConnector Paused")
        paused.set(true)
    }

    /**
     * Un-pause processing
     */
    fun resume() {
        Plog.i("GattConnector Resumed")
        paused.set(false)
    }

    /**
     * Disconnect from GATT
     */
    private fun disconnectDevice(bleDevice: BleDevice) {
        // The real GATT state is taken from BluetoothManager instead of the device's own state
        // field. A connected or connecting link is asked to disconnect and closed 10 s later,
        // which gives the stack time to report the disconnection; otherwise the close follows
        // after 300 ms.
        Plog.i("Disconnecting from device ($bleDevice)")
        // Marking Disconnecting first makes the resulting onConnectionStateChange take its quiet
        // branch, so onGattReadError is not reported for a requested disconnect.
        bleDevice.state = BleDevice.ConnectionState.Disconnecting
        val connectionState = btManager.getConnectionState(bleDevice.bluetoothDevice, BluetoothProfile.GATT)
        if (connectionState == BluetoothProfile.STATE_CONNECTED || connectionState == BluetoothProfile.STATE_CONNECTING) {
            bleDevice.gatt?.disconnect()
            closeGattConnection(bleDevice, 10.0f)
        } else {
            Plog.i("Device already disconnecting / disconnected. No need to disconnect again")
            closeGattConnection(bleDevice)
        }
    }

    /**
     * ************************* INTERNAL ************************************
     */

    private fun connectToDevice(bleDevice: BleDevice) {
        Plog.i("+ connectToDevice [$bleDevice]")

        // Only a warning: the new device still replaces currentDevice.
        if (currentDevice != null) {
            Plog.w("SIMULTANEOUS CONNECTION DETECTED")
            Plog.w("Existing connection (" + currentDevice + ") new connection (" + bleDevice + ")")
        }
        // The lock is set before CONNECT is posted, so the processor loop waits as soon as this
        // method returns.
        connectionLock.set(true)
        currentDevice = bleDevice

        handler.sendMessage(handler.obtainMessage(CONNECT, bleDevice))
        // Safety net for a connection attempt that never produces a callback; see
        // CONNECTION_RECOVERY.
        handler.sendMessageDelayed(handler.obtainMessage(CONNECTION_RECOVERY, bleDevice), TimeUnit.SECONDS.toMillis(10))
    }

    /**
     * A separate callback is built for each connection and captures bleDevice. Its methods update
     * that device and post messages, so every further GATT request is issued from the handler
     * thread.
     */
    private fun createGattCallback(bleDevice: BleDevice): BluetoothGattCallback {
        return object : BluetoothGattCallback() {

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                super.onCharacteristicRead(gatt, characteristic, status)

                Plog.i("+ onCharacteristicRead (${characteristic.uuid})")

                when {
                    // Matched case-insensitively, so the configured UUID strings may use either
                    // case.
                    characteristic.uuid.toString().equals(config.deviceIdUuid, ignoreCase = true) -> {
                        // We've read the deviceId
                        val deviceId = characteristic.getStringValue(0)
                        if (deviceId != null) {
                            Plog.i("Device id |$deviceId|")
                            bleDevice.deviceId = deviceId
                            bleDevice.resetReadErrors()
                        } else {
                            Plog.w("Device id read null!")
                            bleDevice.incrementReadErrors()
                        }
                    }
                    characteristic.uuid.toString().equals(config.deviceModelUuid, ignoreCase = true) -> {
                        // We've read the rssiAtOneMeter
                        val deviceModel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 0)
                        // isValidRssi accepts only negative values other than -127; for example
                        // -59 is stored, while 0 and -127 increment the error count.
                        if (deviceModel != null && isValidRssi(deviceModel)) {
                            Plog.i("Device model |$deviceModel|")
                            bleDevice.rssiAtOneMeter = deviceModel
                            bleDevice.resetReadErrors()
                        } else {
                            Plog.w("Rssi at one meter value is not valid!. Value = " + deviceModel)
                            bleDevice.incrementReadErrors()
                        }
                    }
                    else -> Plog.v("Unrecognised characteristic read (" + characteristic.uuid + ")")
                }

                // Posts the next missing read if there is one; false means nothing is left to
                // read.
                val isRead = readCharacteristics(gatt)

                if (!isRead) {
                    // Finished reading all necessary characteristics. Check if device identified

                    if (bleDevice.isIdentified) {
                        // COMPLETED!
                        Plog.i("Good news - device identified :)")

                        // Update listener
                        ListenerDispatcher.dispatch(this@GattConnector) { listener -> listener.onGattReadSuccess(bleDevice) }

                        // Close GATT connection
                        handler.sendMessage(handler.obtainMessage(DISCONNECT, bleDevice))
                    } else {
                        // Gives up when the error count exceeds the limit or either characteristic
                        // was not found. For example, with maxCharReadErrors 3 the fourth error
                        // disconnects; otherwise the device id read is retried through a
                        // bundle-less READ_CHARACTERISTICS.
                        Plog.w("Device not identified still - keep reading chars")
                        // Still not all necessary characteristics read. Force read again all characteristics
                        if (bleDevice.readErrors() > config.maxCharReadErrors
                                || bleDevice.deviceIdCharacteristic.get() == null
                                || bleDevice.deviceModelCharacteristic.get() == null) {
                            Plog.e("Too many char read errors - give up")
                            handler.sendMessage(handler.obtainMessage(DISCONNECT, bleDevice))
                        } else {
                            handler.sendMessage(handler.obtainMessage(READ_CHARACTERISTICS, bleDevice))
                        }
                    }
                }
            }

            /**
             * Read device ID / rssiAtOneMeter if we still haven't read them
             */
            private fun readCharacteristics(gatt: BluetoothGatt): Boolean {
                // The device id is read first, and RSSI at one meter only once an id is present;
                // Integer.MIN_VALUE marks an RSSI not yet read. Each call posts at most one read.
                Plog.i("Reading characteristic...")

                // Keeps the device's gatt reference pointing at the object the latest callback was
                // delivered with.
                bleDevice.gatt = gatt    // Replace - keep full copy of the latest
                var isRead = false

                if (TextUtils.isEmpty(bleDevice.deviceId) && bleDevice.deviceIdCharacteristic.get() != null) {
                    Plog.i("Reading characteristic...- charDeviceId")
                    val msg = handler.obtainMessage(READ_CHARACTERISTICS, bleDevice)
                    val bundle = Bundle()
                    bundle.putInt(BUNDLE_CHARACTERISTIC, CHARACTERISTIC_DEVICE_ID)
                    msg.data = bundle
                    handler.sendMessage(msg)
                    isRead = true
                } else if (bleDevice.rssiAtOneMeter == Integer.MIN_VALUE && bleDevice.deviceModelCharacteristic.get() != null) {
                    Plog.i("Reading characteristic...- charRssAtOneMeter")
                    val msg = handler.obtainMessage(READ_CHARACTERISTICS, bleDevice)
                    val bundle = Bundle()
                    bundle.putInt(BUNDLE_CHARACTERISTIC, CHARACTERISTIC_DEVICE_MODEL)
                    msg.data = bundle
                    handler.sendMessage(msg)
                    isRead = true
                }
                Plog.i("Reading characteristic...- isRead = $isRead")
                return isRead
            }

            /**
             * Branches only on newState; status is only logged.
             */
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                super.onConnectionStateChange(gatt, status, newState)
                Plog.i("onConnectionStateChange device (" + bleDevice + ") status (" + gattStatusMessage(status) + ") newState (" + describeState(newState) + ")")

                bleDevice.gatt = gatt    // Update to keep the latest above all

                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        // Discovery is skipped for a device that is already identified, which goes
                        // straight to DISCONNECT.
                        bleDevice.state = BleDevice.ConnectionState.Connected

                        bleDevice.markConnected()

                        if (!bleDevice.isIdentified) {

                            Plog.i("Discover services...")
                            // Start discovering services
                            handler.sendMessage(handler.obtainMessage(DISCOVER_SERVICES, bleDevice))
                        } else {
                            handler.sendMessage(handler.obtainMessage(DISCONNECT, bleDevice))
                            Plog.i("Already identified this device, no need to discover further")
                        }
                    }
                    else -> {
                        // A drop that nobody requested reports onGattReadError and closes after
                        // 300 ms. If a disconnect was already requested, disconnectDevice has
                        // scheduled the close, so the state is only marked Disconnected.
                        if (bleDevice.state != BleDevice.ConnectionState.Disconnecting
                                && bleDevice.state != BleDevice.ConnectionState.Disconnected) {
                            bleDevice.state = BleDevice.ConnectionState.Disconnected
                            ListenerDispatcher.dispatch(this@GattConnector) { listener -> listener.onGattReadError() }
                            closeGattConnection(bleDevice)
                        } else {
                            Plog.i("Already disconnecting / disconnected from device ($bleDevice). No further action needed.")
                            bleDevice.state = BleDevice.ConnectionState.Disconnected
                        }
                    }
                }
            }

            /**
             * The state becomes DiscoveredServices even when discovery failed.
             */
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                super.onServicesDiscovered(gatt, status)
                Plog.i("onServicesDiscovered!")

                bleDevice.state = BleDevice.ConnectionState.DiscoveredServices

                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Plog.w("Error in discovering service (" + gattStatusMessage(status) + ")")
                    bleDevice.incrementDiscoveryAttempts()
                    // Failed discovery is retried after 10 ms while attempts stay below the limit.
                    // For example, with maxDiscoveryRetries 3, the first two failures retry and
                    // the third disconnects.
                    if (bleDevice.discoveryAttempts() < config.maxDiscoveryRetries) {
                        handler.sendMessageDelayed(handler.obtainMessage(DISCOVER_SERVICES, bleDevice), 10)
                    } else {
                        handler.sendMessage(handler.obtainMessage(DISCONNECT, bleDevice))
                    }
                    return
                }
                Plog.v("onServicesDiscovered And state is success")
                bleDevice.markServicesDiscovered()
                // Start inspecting discovered serviced
                var mainService: BluetoothGattService? = null
                // Takes the first service whose UUID matches config.serviceUuid.
                for (bgs in gatt.services) {
                    Plog.v("Service - " + bgs.uuid.toString())

                    if (bgs.uuid.toString().equals(config.serviceUuid, ignoreCase = true)) {
                        mainService = bgs
                        break
                    }
                }

                if (mainService == null) {
                    Plog.w("Could not find Pointr service (among " + gatt.services.size + " services)")
                    bleDevice.incrementDiscoveryAttempts()
                    if (bleDevice.discoveryAttempts() < config.maxDiscoveryRetries) {
                        handler.sendMessageDelayed(handler.obtainMessage(DISCOVER_SERVICES, bleDevice), 10)
                    } else {
                        // Missing the service after the last attempt disconnects after 300 ms.
                        handler.sendMessageDelayed(handler.obtainMessage(DISCONNECT, bleDevice), 300)
                    }
                    return
                }

                bleDevice.serviceUuid = mainService.uuid.toString()
                Plog.v("Found 'Pointr Identity' service!")

                // Stores the matching characteristics on the device; readCharacteristics and the
                // read handler depend on these references.
                for (charac in mainService.characteristics) {
                    if (charac.uuid.toString().equals(config.deviceIdUuid, ignoreCase = true)) {
                        Plog.i("Found 'Device Id' characteristic")
                        bleDevice.deviceIdCharacteristic.set(charac)
                    } else if (charac.uuid.toString().equals(config.deviceModelUuid, ignoreCase = true)) {
                        Plog.i("Found 'Device Model' characteristic")
                        bleDevice.deviceModelCharacteristic.set(charac)
                    }
                }

                // Start reading device characteristics
                val isRead = readCharacteristics(gatt)
                // Neither value is readable, either because both are already known or because
                // their characteristics were not found, so the connection is ended.
                if (!isRead) {
                    Plog.w("Can't find any interesting characteristics to read!")
                    handler.sendMessage(handler.obtainMessage(DISCONNECT, bleDevice))
                }
            }
        }

    }

    /**
     * Devices already in the queue are skipped. Executors start only when the queue goes from
     * empty to one device, because the processor shuts itself down whenever it finds the queue
     * empty.
     */
    fun enqueueDevice(device: BleDevice) {
        if (terminated.get()) {
            Plog.w("GattConnector is terminated - queued device will not be processed!")
            return
        }

        // IMPORTANT: Don't put the same device in the process queue more than once!
        synchronized(deviceQueue) {
            val containsDevice = deviceQueue.contains(device)
            if (!containsDevice) {
                Plog.v("Queued device is $device")
                deviceQueue.add(device)
                // Start processors when there is at least one element in the queue. The processor automatically shut themselves off
                if (deviceQueue.size() == 1) {
                    Plog.v("First element in the queue. Start executor")
                    startExecutors()
                }
            } else {
                Plog.v("Trying to add a device but it's already in the queue. Won't add.")
            }
        }
    }

    /**
     * shutdown lets the running task finish. The wait happens on a throwaway thread because
     * queueRunnable calls this from the processor's own thread, where waiting for its own
     * termination would block forever.
     */
    private fun shutdownExecutor(executorService: ScheduledExecutorService?) {
        if (!isExecutorActive(executorService)) {
            Plog.v("Executor is already terminated")
            return
        }
        Plog.i("Terminating the executor")
        executorService!!.shutdown()
        // Wait for the executor to terminate on a separate thread
        Thread {
            try {
                executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Default close delay of 0.3 seconds, used after a link is already down.
     */
    private fun closeGattConnection(bleDevice: BleDevice) {
        closeGattConnection(bleDevice, 0.3f)
    }

    /**
     * Get description of GATT status
     */
    private fun gattStatusMessage(status: Int): String {
        // Codes not listed are shown numerically, for example "unknown (133)".
        return when (status) {
            BluetoothGatt.GATT_FAILURE -> "failure"
            BluetoothGatt.GATT_INVALID_OFFSET -> "invalid offset"
            BluetoothGatt.GATT_CONNECTION_CONGESTED -> "connection congested"
            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "invalid attribute length"
            BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "insufficient authentication"
            BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "insufficient encryption"
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> "read not permitted"
            BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "request not supported"
            BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "write not permitted"
            BluetoothGatt.GATT_SUCCESS -> "success"
            else -> "unknown ($status)"
        }
    }

    private fun isExecutorActive(executorService: ScheduledExecutorService?): Boolean {
        // An executor that is shut down but still finishing its task still counts as active.
        return !(executorService == null || executorService.isTerminated)
    }

    /**
     * Any value other than the four profile states maps to "unknown".
     */
    private fun describeState(state: Int): String {
        when (state) {
            BluetoothProfile.STATE_CONNECTED -> return "connected"
            BluetoothProfile.STATE_CONNECTING -> return "connecting"
            BluetoothProfile.STATE_DISCONNECTED -> return "disconnected"
            BluetoothProfile.STATE_DISCONNECTING -> return "disconnecting"
        }
        return "unknown"
    }

    /**
     * Zero and positive values are rejected, and so is -127.
     */
    private fun isValidRssi(rssi: Int): Boolean {
        return rssi < 0 && rssi != -127
    }

    /**
     * Runnable for the Queue
     */
    private val queueRunnable = object : Runnable {
        // Each scheduled run loops until the queue is empty; there is one device per iteration,
        // and the loop waits on the lock between them.
        override fun run() {
            if (terminated.get()) {
                val size = synchronized(deviceQueue) { deviceQueue.size() }
                if (size > 0) {
                    Plog.w("Terminating GattConnector - " + size + " in queue still")
                } else {
                    Plog.v("Terminating GattConnector (nothing in queue)")
                }
                shutdownExecutor(processorExecutor)
                processorExecutor = null
                return
            }

            while (true) {
                // Polls every 250 ms until the previous connection has released the lock and the
                // connector is not paused.
                while (connectionLock.get() || paused.get()) {
                    try {
                        Thread.sleep(250)
                    } catch (e: InterruptedException) {
                        Plog.e("Exception while sleeping - " + e.message)
                        e.printStackTrace()
                    }

                }

                // When lock is released take the next device to connect
                var bleDevice: BleDevice? = null
                // Identified devices are removed from the queue and discarded without connecting.
                synchronized(deviceQueue) {
                    // Find device which is not identified
                    while (true) {
                        bleDevice = deviceQueue.poll()
                        // On an empty queue the processor retires itself and clears the lock.
                        // releaseConnectionLock sleeps while the queue monitor is held, so
                        // enqueueDevice blocks for those two seconds.
                        if (bleDevice == null) {
                            Plog.v("No more device in the queue - GattConnector is terminating")
                            shutdownExecutor(processorExecutor)
                            releaseConnectionLock()
                            processorExecutor = null
                            // Notify listeners
                            ListenerDispatcher.dispatch((this@GattConnector)) { listener -> listener.onComplete() }
                            return
                        }
                        if (!bleDevice!!.isIdentified) {
                            break
                        }
                    }
                }

                Plog.w("Next device -> $bleDevice")
                // Sets the lock, so the next iteration waits until this device's connection is
                // closed or reset.
                connectToDevice(bleDevice!!)
            }
        }
    }

    /**
     * Runnable for status updates
     */
    private val statusRunnable = object : Runnable {
        // The terminated flag is checked only on entry; after that the loop logs forever every 30
        // seconds and keeps the monitor thread busy.
        override fun run() {

            // Stops the monitor when it starts after termination.
            if (terminated.get()) {
                shutdownExecutor(monitorExecutor)
                monitorExecutor = null
                return
            }

            while (true) {
                try {
                    Thread.sleep(30000)
                    Plog.v("Q " + isExecutorActive(processorExecutor) + " - " + deviceQueue.size() + " {" + currentDevice + "}")
                    deviceQueue.logContents()
                } catch (e: InterruptedException) {
                    Plog.e("Exception while sleeping - " + e + ".message")
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Message codes for handleMessage, plus the bundle values that select which characteristic
     * READ_CHARACTERISTICS reads.
     */
    companion object {

        // HANDLER MESSAGES
        private val CONNECT = 1001
        private val DISCONNECT = 1002
        private val DISCOVER_SERVICES = 1003
        private val READ_CHARACTERISTICS = 1004
        private val CLOSE_GATT = 1005
        private val CONNECTION_RECOVERY = 1006
        private val RESET = 1007
        /**
         * Also the value a missing bundle entry yields, so a bundle-less read message reads the
         * device id.
         */
        private val CHARACTERISTIC_DEVICE_ID = 0
        private val CHARACTERISTIC_DEVICE_MODEL = 1

        private val BUNDLE_CHARACTERISTIC = "BUNDLE_CHARACTERISTIC"
    }
}
