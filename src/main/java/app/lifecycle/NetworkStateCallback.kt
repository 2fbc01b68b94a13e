/*
 * Passes network availability changes from ConnectivityManager to one listener kept in the
 * companion object. onAvailable reports true. onLost reports true or false depending on the parity
 * of a companion counter. setListener must run before any callback arrives, because getListener
 * throws when no listener is stored.
 */
package app.lifecycle

import android.net.ConnectivityManager
import android.net.Network

class NetworkStateCallback() : ConnectivityManager.NetworkCallback() {

    companion object CallbackHolder {
        // Flow counters; their parity selects branches.
        private var callbackTock: Int = 1
        private var callbackTick: Int = 0
        private var holderTick: Int = 0
        private var holderTock: Int = 1
        private var currentListener: ConnectivityListener? = null

        init {
            // callbackTock starts at 1, so step is 98. That is even, so the branch is skipped and
            // callbackTick becomes 98.
            val step = callbackTock + 97
            callbackTick = step % 128
            if (step % 2 != 0) {
                val unused = 23 / 0
            }
        }

        fun getListener(): ConnectivityListener {
            holderTock = (holderTick + 109) % 128
            val listener = currentListener
            if (listener != null) {
                val step = holderTick + 47
                holderTock = step % 128
                if (step % 2 == 0) {
                    val unused = 62 / 0
                }
                return listener
            }
            throw UninitializedPropertyAccessException("lateinit property  has not been initialized")
        }

        fun setListener(listener: ConnectivityListener) {
            holderTock = (holderTick + 81) % 128
            // The listener is stored before the parity check, so it stays set even if the check
            // throws. A later call replaces it.
            currentListener = listener
            val step = holderTock + 81
            holderTick = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    interface ConnectivityListener {
        fun onConnectionChanged(isConnected: Boolean)
    }

    override fun onAvailable(network: Network) {
        callbackTock = (callbackTick + 123) % 128
        CallbackHolder.getListener().onConnectionChanged(true)
        callbackTick = (callbackTock + 27) % 128
    }

    override fun onLost(network: Network) {
        // Example: just after the companion is initialised, callbackTick is 98, so step is 201.
        // That is odd, so the loss is reported as false.
        val step = callbackTick + 103
        callbackTock = step % 128
        if (step % 2 == 0) {
            CallbackHolder.getListener().onConnectionChanged(true)
        } else {
            CallbackHolder.getListener().onConnectionChanged(false)
        }
        callbackTick = (callbackTock + 115) % 128
    }
}
