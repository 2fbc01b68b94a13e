/*
 * Answers whether the device is online by asking the system's connectivity service about its
 * active network.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** [ConnectivityChecker] on the system's active network. */
class ConnectivityMonitor(context: Context) : ConnectivityChecker {
    private val manager = context.getSystemService(ConnectivityManager::class.java)

    override fun isNetworkAvailable(): Boolean {
        val network = manager?.activeNetwork ?: return false
        // The capability only says that the network claims internet access, not that the access
        // was verified. Null capabilities compare unequal to true, so they give false.
        return manager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
