/*
 * Keeps a current connectivity state for the device and reports changes to analytics. Three
 * sources trigger a recomputation: a callback on the default network, a callback on any network
 * with internet capability, and the legacy connectivity broadcast. Each one calls updateState.
 * That method derives the state from the blocked flag or from the active network's detailed state,
 * then writes it through the state setter. The setter publishes the value to the flow and tracks a
 * ConnectivityChangeEvent only when the value changed.
 */
package app.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo.DetailedState
import android.net.NetworkRequest

import co.qualerex.device.ConnectivityState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate

import tracking.Analytics

import intents.IntentFormatter

import logging.Logger

class ConnectivityMonitor(context: Context, private val connectivityManager: ConnectivityManager, private val analytics: Analytics) {
  private val logger = Logger(ConnectivityMonitor::class.java.name)
  /**
   * Field initializers run before init, so the flow starts with the state read at construction.
   * connectivityManager is already set here because it is a constructor property.
   */
  private val stateFlow = MutableStateFlow(computeState(null))

  init {
    // Recomputes once before any callback is registered. An event is tracked only if the state
    // moved since the field was initialized.
    updateState(null)
    // In both callbacks, onAvailable and onLost only log. The state is refreshed by capability
    // changes and blocked-status changes.
    connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
      override fun onAvailable(network: Network) {
        logger.debug("default.onAvailable($network)")
      }

      override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        logger.debug("default.onCapabilitiesChanged($network, $networkCapabilities)")
        updateState(null)
      }

      override fun onLost(network: Network) {
        logger.debug("default.onLost($network)")
      }

      override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        logger.debug("default.onBlockedStatusChanged($network, $blocked)")
        // Passing the flag lets a true value force BLOCKED even when the detailed state still
        // reads CONNECTED.
        updateState(blocked)
      }
    })
    // Matches any network with internet capability, not just the default one, so changes on other
    // networks also trigger a recomputation. The state itself is still read from the active
    // network.
    val request = NetworkRequest.Builder()
      .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
      .build()
    connectivityManager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
      override fun onAvailable(network: Network) {
        logger.debug("any.onAvailable($network)")
      }

      override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        logger.debug("any.onCapabilitiesChanged($network, $networkCapabilities)")
        updateState(null)
      }

      override fun onLost(network: Network) {
        logger.debug("any.onLost($network)")
      }

      override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        logger.debug("any.onBlockedStatusChanged($network, $blocked)")
        updateState(blocked)
      }
    })

    // Legacy connectivity broadcast as a fallback.
    context.registerReceiver(object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        logger.debug("connectivity :: ${IntentFormatter.format(intent)}")
        updateState(null)
      }
    }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
  }

  private fun computeState(blocked: Boolean?): ConnectivityState {
    // A true flag wins; false or null defers to the active network info.
    if (blocked == true) {
      return ConnectivityState.BLOCKED
    }
    // Deprecated, but the detailed state still reports blocked and connecting networks.
    return when (connectivityManager.activeNetworkInfo?.detailedState) {
      // No active network gives DISCONNECTED. Any detailed state other than BLOCKED or CONNECTED,
      // such as CONNECTING, also maps to DISCONNECTED.
      null -> ConnectivityState.DISCONNECTED
      DetailedState.BLOCKED -> ConnectivityState.BLOCKED
      DetailedState.CONNECTED -> ConnectivityState.CONNECTED
      else -> ConnectivityState.DISCONNECTED
    }
  }

  private fun updateState(blocked: Boolean?) {
    val newState = computeState(blocked)
    state = newState
  }

  var state: ConnectivityState
    get() = stateFlow.value
    set(value) {
      // getAndUpdate swaps atomically and returns the replaced value. For example, CONNECTED then
      // CONNECTED tracks nothing, while CONNECTED then BLOCKED tracks one event.
      val prevValue = stateFlow.getAndUpdate { value }
      if (prevValue != value) {
        analytics.track(ConnectivityChangeEvent(value))
      }
    }

  /**
   * Exposed as a read-only Flow. As a StateFlow, it gives each new collector the current state
   * first and skips equal consecutive values.
   */
  fun getStateFlow(): Flow<ConnectivityState> {
    return stateFlow
  }
}
