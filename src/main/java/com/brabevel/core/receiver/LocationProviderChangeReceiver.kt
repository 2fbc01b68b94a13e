/*
 * Forwards system location-provider and location-mode broadcasts to listeners as typed callbacks.
 * One process-wide instance is created on first access to instance and registered for both
 * actions. On a provider change it checks which of GPS and network are enabled and passes that
 * list on. A mode change sends a notification with no arguments.
 */
package com.brabevel.core.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.internal.advertise

/**
 * A `BroadcastReceiver` for changes in location providers
 */
class LocationProviderChangeReceiver private constructor() : PointrBroadcastReceiver<LocationProviderChangeReceiver.Listener>() {

    override fun handleBroadcast(context: Context, intent: Intent) {
        when (intent.action) {
            LocationManager.PROVIDERS_CHANGED_ACTION -> {
                // If the service lookup gives null, both checks fail and listeners receive an
                // empty list rather than an error.
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                val availableProviders = ArrayList<String>()

                // GPS is checked before network, so the order is fixed. For example, if only
                // network is enabled, the list is [network].
                if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                    availableProviders.add(LocationManager.GPS_PROVIDER)
                }
                if (locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
                    availableProviders.add(LocationManager.NETWORK_PROVIDER)
                }

                advertiser.advertise { listener ->
                    listener.onAvailableProvidersChanged(availableProviders)
                }
            }
            // Listeners must query the location state themselves, because this callback carries no
            // data.
            LocationManager.MODE_CHANGED_ACTION -> {
                advertiser.advertise { listener ->
                    listener.onLocationServiceStateChanged()
                }
            }
        }
    }

    override fun registerReceiver(context: Context) {
        super.registerReceiver(context)
        // The same receiver is registered twice with separate filters. A single unregisterReceiver
        // call removes both registrations.
        context.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        context.registerReceiver(this, IntentFilter(LocationManager.MODE_CHANGED_ACTION))
    }

    override fun unregisterReceiver(context: Context) {
        super.unregisterReceiver(context)

        // Unregistering a receiver that is not registered throws IllegalArgumentException. This
        // and any other RuntimeException are only logged, so repeated unregister calls do not
        // crash.
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            Plog.i("LocationProvider couldn't be unregistered since it was already unregistered: ${e.localizedMessage}")
        } catch (e: RuntimeException) {
            Plog.i("LocationProvider couldn't be unregistered since it was already unregistered: ${e.localizedMessage}")
        }
    }

    /**
     * Both methods have empty defaults, so a listener overrides only the events it needs.
     */
    interface Listener : PointrBroadcastReceiver.Listener {
        fun onAvailableProvidersChanged(availableProviders: List<String>) {}
        fun onLocationServiceStateChanged() {}
    }

    companion object {
        val instance: LocationProviderChangeReceiver
            /**
             * Synchronized so that concurrent first accesses create exactly one receiver. Later
             * calls return the cached object.
             */
            @Synchronized get() {
                if (receiverInstance == null) {
                    receiverInstance = LocationProviderChangeReceiver()
                }
                return receiverInstance!!
            }

        private var receiverInstance: LocationProviderChangeReceiver? = null
    }
}
