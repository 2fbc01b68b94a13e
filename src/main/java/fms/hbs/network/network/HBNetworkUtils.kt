package fms.hbs.network.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Internal multi-level connectivity checker.
 *
 *  - API 23+ — uses [android.net.NetworkCapabilities] to inspect the active
 *    network for Wi-Fi, Cellular, Ethernet, or Bluetooth transport.
 *  - Below API 23 — uses the deprecated [android.net.NetworkInfo] API as a fallback.
 *
 * Must be initialized with [setContext] before [isConnected] is called.
 */
internal object HBNetworkUtils {

    /**
     * Application context held as a [Volatile] reference so it is
     * visible across threads.
     */
    @Volatile
    lateinit var appContext: Context

    /**
     * Initializes this utility with an application-level [Context].
     *
     * The [Context.getApplicationContext] call is used so that an Activity or
     * Service context passed in is not retained.
     *
     * Must be called before [isConnected] is used.
     *
     * @param context Any [Context] instance; the application context is stored internally.
     */
    fun setContext(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Returns `true` if a qualifying network connection is available.
     *
     * On API 23+ uses [android.net.NetworkCapabilities] to check for viable transports:
     *  - Wi-Fi, Cellular, Ethernet, Bluetooth
     *
     * Below API 23 falls back to the deprecated [android.net.NetworkInfo] API,
     * accepting only [ConnectivityManager.TYPE_WIFI] and
     * [ConnectivityManager.TYPE_MOBILE] as qualifying transports.
     *
     * @return `true` if the device currently has an active network connection; `false` otherwise.
     */
    fun isConnected(): Boolean {
        var result = false
        // Get Connectivity Manager to check Internet connection
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // API 23 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.run {
                // With no active network, or no capabilities for it, the method returns false at
                // once.
                val activeNetwork = connectivityManager.activeNetwork ?: return false
                val caps = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

                // Check connected to network using multiple transports
                result = when {
                    // Only the transport type is checked, not NET_CAPABILITY_INTERNET or
                    // validation. A Wi-Fi link with no internet access still returns true.
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                    else -> false
                }
            }
        } else {
            // Below API 23
            connectivityManager.run {
                // A null activeNetworkInfo leaves result false. Only the network type is
                // inspected, not its connection state.
                @Suppress("DEPRECATION")
                connectivityManager.activeNetworkInfo?.run {
                    result = when(type) {
                        ConnectivityManager.TYPE_WIFI -> true
                        ConnectivityManager.TYPE_MOBILE -> true
                        else -> false
                    }
                }
            }
        }

        return result
    }
}
