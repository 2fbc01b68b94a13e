/*
 * Callback that receives each network-availability change as a single boolean.
 */
package com.brabevel.core.connectivity

interface PTRConnectivityProxyListener {
    fun onConnectionStateChange(isNetworkAvailable: Boolean)
}
