/*
 * Tracks the health of Bluetooth scanning and advertising across cycles and notifies listeners
 * when either enters or leaves a bad state. Callers report scan results, queued connections and
 * GATT outcomes as they happen. Each scan stop judges the counts gathered since the previous stop.
 * Advertising health depends on callers marking a failure flag, which the next advertisement start
 * judges. Consecutive failures of each kind are compared against configurable thresholds before
 * the bad-state event fires. A later passing check sends the restored event only if that kind's
 * bad state had been raised.
 */
package com.brabevel.core.interaction.ble

import com.brabevel.ListenerDispatcher
import com.brabevel.core.configuration.InteractionManagerConfiguration
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BluetoothSanityCoordinator(
    interactionManagerConfiguration: InteractionManagerConfiguration
) : PTRAdvertiserImpl<BluetoothSanityCoordinator.Listener>() {


    /**
     * The scan and advertisement checks share both callbacks, so a listener cannot tell from the
     * call which one changed state.
     */
    interface Listener {
        fun onBluetoothEnteredBadState()
        fun onBluetoothBadStateRestored()
    }

    /**
     * Can be replaced at runtime; thresholds are read at each failure, so a new configuration
     * applies from the next failed check.
     */
    private var configuration: InteractionManagerConfiguration = interactionManagerConfiguration
    /**
     * This counter and the next two are cleared at each scan stop; the failure counts below
     * persist until a passing check.
     */
    private val scanCount = AtomicInteger(0)
    private val queuedConnectionCount = AtomicInteger(0)
    private val successfulConnectionCount = AtomicInteger(0)
    private val scanSanityFailureCount = AtomicInteger(0)
    private val failedGattConnectionCount = AtomicInteger(0)
    /**
     * Set by callers between advertisement starts; if it is true at the next start, that cycle
     * counts as one failure.
     */
    private val advertisementSanityFailed = AtomicBoolean(false)
    private val advertisementSanityFailureCount = AtomicInteger(0)
    private val scanSanityFailed = AtomicBoolean(false)
    /**
     * Becomes true once the advertisement threshold is reached; a passing check sends the restored
     * event only while it is true.
     */
    private val advertisementBadStateActive = AtomicBoolean(false)


    fun setConfiguration(interactionManagerConfiguration: InteractionManagerConfiguration) {
        configuration = interactionManagerConfiguration
    }

    fun onBluetoothScanStopped() {
        Plog.v("Bluetooth Scan stopped")
        checkScanSanity()
    }

    fun onAdvertisementStarted() {
        Plog.v("Bluetooth Advertisement started")
        checkAdvertisementSanity()
    }

    fun onAdvertisementStopped() {
        Plog.v("Bluetooth advertisement stopped")
    }

    fun clearAdvertisementSanityFailure() {
        advertisementSanityFailed.set(false)
    }

    fun markAdvertisementSanityFailed() {
        advertisementSanityFailed.set(true)
    }

    fun onBluetoothScanCounted() {
        Plog.v("Bluetooth scan count is ${scanCount.incrementAndGet()}")
    }

    fun onConnectionQueued() {
        Plog.v("Queued connection count is ${queuedConnectionCount.incrementAndGet()}")
    }

    fun onGattConnectionSucceeded() {
        Plog.v("Successful GATT connection count is ${successfulConnectionCount.incrementAndGet()}")
    }

    fun onGattConnectionFailed() {
        Plog.v("Failed Gatt connection count is ${failedGattConnectionCount.incrementAndGet()}")
    }

    /**
     * Example: 5 scan results, 2 queued and 0 successful connections records a failure. 5 results
     * with 0 queued passes, because nothing needed connecting. 0 results fails whatever the other
     * counts are.
     */
    private fun checkScanSanity() {
        val successfulConnections = successfulConnectionCount.get()
        val queuedDevices = queuedConnectionCount.get()
        val scanResults = scanCount.get()
        // Counts are copied and cleared before they are judged, so the next cycle starts from zero
        // on every branch, including the early returns.
        resetScanCounters()

        if (scanResults == 0) {
            Plog.w("There is no scan result in last period. Something is wrong. Record sanity check failure")
            recordScanSanityFailure()
            return
        } else {
            Plog.v("Successful connection count is $successfulConnections")
            Plog.v("Queued device count is $queuedDevices")
            if (queuedDevices == 0) {
                Plog.i("There are no new and interesting devices around!")
            } else if (successfulConnections == 0) {
                Plog.w("$queuedDevices interesting queued devices but no successful connection. Record sanity check failure")
                recordScanSanityFailure()
                return
            }
        }

        // Reached only on a passing cycle; the restored event is sent once, because the flag is
        // cleared right after.
        if (scanSanityFailed.get()) {
            Plog.v("Previous scan sanity check failed. Now restored. Sending bad bluetooth state restored event")
            ListenerDispatcher.dispatch(this) { it.onBluetoothBadStateRestored() }
        }
        scanSanityFailed.set(false)
        scanSanityFailureCount.set(0)
    }

    private fun recordScanSanityFailure() {
        // With a threshold of 3, the third consecutive failure fires the bad-state event and
        // resets the count, so three more failures are needed to fire again. A threshold of 0 or 1
        // fires on every failure.
        if (scanSanityFailureCount.incrementAndGet() >= configuration.deviceScannerSanityCycleThresholdAndroid) {
            Plog.w("Sanity check failed ${scanSanityFailureCount.get()} times consecutively. Firing bluetooth bad state event")
            scanSanityFailed.set(true)
            scanSanityFailureCount.set(0)
            ListenerDispatcher.dispatch(this) { it.onBluetoothEnteredBadState() }
        } else {
            Plog.i("Sanity check failed ${scanSanityFailureCount.get()} times consecutively, but it's below threshold [${configuration.deviceScannerSanityCycleThresholdAndroid}]")
        }
    }

    private fun resetScanCounters() {
        successfulConnectionCount.set(0)
        queuedConnectionCount.set(0)
        scanCount.set(0)
    }

    private fun checkAdvertisementSanity() {
        // True when no failure was marked since the last start; false takes the failure branch.
        val isAdvertisementSanityFailed = !advertisementSanityFailed.get()
        // Clearing the flag before evaluating means each mark counts against one advertisement
        // cycle only.
        resetAdvertisementState()
        if (!isAdvertisementSanityFailed) {
            recordAdvertisementSanityFailure()
            return
        } else {
            Plog.v("Advertisement sanity check is successful.")
            if (advertisementBadStateActive.get()) {
                Plog.v("Previous advertisement sanity check failed. Now resorted. Sending bad bluetooth state is restored")
                ListenerDispatcher.dispatch(this) { it.onBluetoothBadStateRestored() }
            }
        }
        // A passing check clears both the raised state and the consecutive count.
        advertisementBadStateActive.set(false)
        advertisementSanityFailureCount.set(0)
    }

    private fun recordAdvertisementSanityFailure() {
        // Unlike the scan path, the count is not reset at the threshold. With a threshold of 3,
        // the third and every further consecutive failure each fire the bad-state event until a
        // passing check clears the count.
        if (advertisementSanityFailureCount.incrementAndGet() >= configuration.deviceAdvertiseSanityCycleThresholdAndroid) {
            Plog.w("Advertisement sanity check failed ${advertisementSanityFailureCount.get()} times consecutively. Firing bluetooth bad state event")
            advertisementBadStateActive.set(true)
            ListenerDispatcher.dispatch(this) { it.onBluetoothEnteredBadState() }
        } else {
            Plog.w("Advertisement sanity check failed ${advertisementSanityFailureCount.get()} times consecutively, but it's below threshold ${configuration.deviceAdvertiseSanityCycleThresholdAndroid}")
        }
    }

    // Clears the per-cycle failure flag; the consecutive failure count is kept until a successful check
    private fun resetAdvertisementState() {
        advertisementSanityFailed.set(false)
    }

    /**
     * Only logs. Scan counters are cleared at scan stop, not here, so events reported between a
     * stop and the next start count toward the next cycle.
     */
    fun onBluetoothScanStarted() {
        Plog.v("Bluetooth Scan started")
    }
}
