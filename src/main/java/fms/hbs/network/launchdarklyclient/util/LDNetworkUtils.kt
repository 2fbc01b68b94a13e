package fms.hbs.network.launchdarklyclient.util

import android.content.Context
import fms.hbs.network.network.HBNetworkUtils

/**
 * Connectivity check of the flag client; the SDK's HBNetworkUtils does the work.
 */
internal object LDNetworkUtils {
    fun isConnected(context: Context): Boolean {
        HBNetworkUtils.setContext(context)
        return HBNetworkUtils.isConnected()
    }
}
