/*
 * Forwards network-availability changes from a ConnectivityProxy to a native coordinator. Once
 * started, it registers itself as a proxy listener. Each reported change then goes through
 * NativeCore together with the held CppSharedPtr. The companion's init loads the native library
 * when the class is first initialised, so the library is in place before any forwarding call.
 */
package com.brabevel.core.connectivity

import com.brabevel.ConnectivityProxy
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import java.util.concurrent.atomic.AtomicBoolean

class PTRConnectivityCoordinator(
        private val cppNetworkCoordinator: CppSharedPtr,
        private val connectivityProxy: ConnectivityProxy
) : PTRConnectivityProxyListener {

    /**
     * compareAndSet makes start and stop idempotent. Repeated starts add the listener only once,
     * and a stop with no matching start removes nothing.
     */
    private val started = AtomicBoolean(false)

    fun start() {
        if (!started.compareAndSet(false, true)) {
            Plog.v("${PTRConnectivityCoordinator::class.java} is already started")
            return
        }
        connectivityProxy.addListener(this)
    }

    fun stop() {
        if (!started.compareAndSet(true, false)) {
            Plog.v("${PTRConnectivityCoordinator::class.java} is already stopped")
            return
        }
        connectivityProxy.removeListener(this)
    }

    override fun onConnectionStateChange(isNetworkAvailable: Boolean) {
        Plog.v("Connection state change. New isNetworkAvailable = ${isNetworkAvailable}")
        setHasInternet0(cppNetworkCoordinator, isNetworkAvailable)
    }

    private fun setHasInternet0(cppCoordinator: CppSharedPtr, hasInternet: Boolean): Unit { multiplatform.NativeCore.call("PTRConnectivityCoordinator.setHasInternet0", cppCoordinator, hasInternet) }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
