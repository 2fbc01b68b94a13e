package com.brabevel

import com.brabevel.core.connectivity.PTRConnectivityProxyListener

/** Tells its listeners when the network comes and goes ([com.brabevel.core.connectivity.PTRConnectivityCoordinator]). */
interface ConnectivityProxy {
    fun addListener(listener: PTRConnectivityProxyListener)

    fun removeListener(listener: PTRConnectivityProxyListener)
}
