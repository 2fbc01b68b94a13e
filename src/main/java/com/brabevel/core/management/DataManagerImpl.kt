/*
 * Forwards each call to the native core through NativeCore by entry name. Every call passes this
 * manager's native pointer, and the site's pointer where one is needed. The public load and
 * readiness calls first record SDK use. Listener removal is routed to the shared native base
 * entry.
 */
package com.brabevel.core.management

import com.brabevel.NativeManagerBase
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

/**
 * Loads a site's content (POIs, beacons, graph, geofences, maps...) into the native core and
 * reports the progress to its listeners.
 */
internal class DataManagerImpl(cppSharedPtr: CppSharedPtr) : NativeManagerBase<DataManager.Listener>(cppSharedPtr), DataManager {

    override fun isSiteContentReady(site: Site?): Boolean {
        notifySDKUse()
        // A null site short-circuits to false and never reaches the native core.
        return site != null && isSiteContentReady0(cppSharedPtr, site.cppSharedPtr)
    }

    /**
     * The single-argument form always asks for a load that is not forced.
     */
    override fun loadDataForSite(site: Site) = loadDataForSite(site, false)

    override fun loadDataForSite(site: Site, forceLoad: Boolean) {
        notifySDKUse()
        loadDataForSite0(cppSharedPtr, site.cppSharedPtr, forceLoad)
    }

    override fun isRunning(): Boolean = isRunning0(cppSharedPtr)

    override fun waitUntilDone() = waitUntilDone0(cppSharedPtr)

    override fun handleMapViewLevelChange(levelIdentifier: Int?) {
        // A null level is dropped here, because the native call takes a plain Int.
        if (levelIdentifier != null) handleMapViewLevelChange0(cppSharedPtr, levelIdentifier)
    }

    private fun isSiteContentReady0(ptr: CppSharedPtr, site: CppSharedPtr): Boolean =
        multiplatform.NativeCore.callBoolean("DataManagerImpl.isSiteContentReady0", ptr, site)

    private fun loadDataForSite0(ptr: CppSharedPtr, site: CppSharedPtr, forceLoad: Boolean) {
        multiplatform.NativeCore.call("DataManagerImpl.loadDataForSite0", ptr, site, forceLoad)
    }

    private fun isRunning0(ptr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("DataManagerImpl.isRunning0", ptr)

    private fun waitUntilDone0(ptr: CppSharedPtr) {
        multiplatform.NativeCore.call("DataManagerImpl.waitUntilDone0", ptr)
    }

    private fun handleMapViewLevelChange0(ptr: CppSharedPtr, levelIdentifier: Int) {
        multiplatform.NativeCore.call("DataManagerImpl.handleMapViewLevelChange0", ptr, levelIdentifier)
    }

    /**
     * Uses the shared NativeManagerBase entry rather than one named after DataManagerImpl.
     */
    override fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr) {
        multiplatform.NativeCore.call("NativeManagerBase.removeListener0", ptr, listenerPtr)
    }
}
