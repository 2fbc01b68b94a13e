/*
 * Links platform connectivity events to a native coordinator. Construction hands the native side a
 * newly created NetworkService. Start and stop add or remove this object as a NetworkProxy
 * listener, and each connection change it then receives is forwarded to native code as a
 * has-internet flag.
 */
package com.brabevel.core.connectivity

import com.brabevel.NetworkProxy
import com.brabevel.NetworkProxy.Listener
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import java.util.concurrent.atomic.AtomicBoolean

class NetworkCoordinator(
    cppNetworkCoordinator: CppSharedPtr,
    private val networkProxy: NetworkProxy
) : Listener {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    private val cppCoordinator: CppSharedPtr = cppNetworkCoordinator
    /**
     * Guards start and stop: compareAndSet lets only the call that flips the flag proceed, so a
     * repeated or concurrent start logs and returns instead of adding the listener twice.
     */
    private val isStarted = AtomicBoolean(false)

    /**
     * Runs on every construction, so each coordinator gets its own NetworkService.
     */
    init {
        setNetworkService0(cppCoordinator, NetworkService().cppSharedPtr)
    }

    private fun setNetworkService0(cppNetworkCoordinator: CppSharedPtr, cppNetworkService: CppSharedPtr) { multiplatform.NativeCore.call("NetworkCoordinator.setNetworkService0", cppNetworkCoordinator, cppNetworkService) }

    private fun setHasInternet0(cppNetworkCoordinator: CppSharedPtr, hasInternet: Boolean) { multiplatform.NativeCore.call("NetworkCoordinator.setHasInternet0", cppNetworkCoordinator, hasInternet) }

    fun start() {
        if (!isStarted.compareAndSet(false, true)) {
            Plog.v(NetworkCoordinator::class.java.toString() + " is already started")
            return
        }
        networkProxy.addListener(this)
    }

    fun stop() {
        if (!isStarted.compareAndSet(true, false)) {
            Plog.v(NetworkCoordinator::class.java.toString() + " is already stopped")
            return
        }
        networkProxy.removeListener(this)
    }

    override fun onConnectionStateChange(isNetworkAvailable: Boolean) {
        Plog.v("Connection state change. New isNetworkAvailable = $isNetworkAvailable")
        setHasInternet0(cppCoordinator, isNetworkAvailable)
    }
}
