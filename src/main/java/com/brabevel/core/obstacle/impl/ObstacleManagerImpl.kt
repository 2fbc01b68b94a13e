package com.brabevel.core.obstacle.impl

import com.brabevel.NativeManagerBase
import com.brabevel.core.management.models.Site
import com.brabevel.core.obstacle.ObstacleManager
import com.brabevel.core.util.CppSharedPtr

internal class ObstacleManagerImpl(cppObstacleManager: CppSharedPtr) : NativeManagerBase(cppObstacleManager), ObstacleManager {

    companion object {
        /**
         * Loads the native library once, when the class is first used, before any external
         * function below can run.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * The native side is looked up by the site's internal identifier, not by the Site object.
     */
    override fun hasContentForSite(site: Site): Boolean = hasContentForSite0(cppSharedPtr, site.internalIdentifier)
    private external fun hasContentForSite0(cppObstacleManager: CppSharedPtr, siteId: Int): Boolean

    // Registers the listener natively and returns the native listener handle
    protected external override fun a(cppObstacleManager: CppSharedPtr, listener: ObstacleManager.Listener): CppSharedPtr
    protected external override fun removeListener0(cppObstacleManager: CppSharedPtr, cppListener: CppSharedPtr)
}
