/*
 * Bridges the obstacle-manager interface to a native object reached through a shared-pointer
 * handle. Each Kotlin method forwards to a named NativeCore entry point, passing the stored handle
 * and plain values such as a site's integer identifier. Listener registration and removal reach
 * the base class through the two protected overrides, which also work on native handles.
 */
package com.brabevel.core.obstacle.impl

import com.brabevel.NativeManagerBase
import com.brabevel.core.management.models.Site
import com.brabevel.core.obstacle.ObstacleManager
import com.brabevel.core.util.CppSharedPtr

internal class ObstacleManagerImpl(cppObstacleManager: CppSharedPtr) : NativeManagerBase<ObstacleManager.Listener>(cppObstacleManager), ObstacleManager {

    companion object {
        init {
            // Runs when the class is first initialised, so the library is loaded before any native
            // call made from this class.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    override fun hasContentForSite(site: Site): Boolean = hasContentForSite0(cppSharedPtr, site.internalIdentifier)
    private fun hasContentForSite0(cppObstacleManager: CppSharedPtr, siteId: Int): Boolean = multiplatform.NativeCore.callBoolean("ObstacleManagerImpl.hasContentForSite0", cppObstacleManager, siteId)

    // Registers the listener natively and returns the native listener handle
    protected override fun a(cppObstacleManager: CppSharedPtr, listener: ObstacleManager.Listener): CppSharedPtr = multiplatform.NativeCore.call("ObstacleManagerImpl.a", cppObstacleManager, listener) as CppSharedPtr
    protected override fun removeListener0(cppObstacleManager: CppSharedPtr, cppListener: CppSharedPtr) { multiplatform.NativeCore.call("ObstacleManagerImpl.removeListener0", cppObstacleManager, cppListener) }
}
