package com.brabevel.core.graph.impl

import com.brabevel.NativeManagerBase
import com.brabevel.core.graph.GraphManager
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

internal class GraphManagerImpl(cppPoiManager: CppSharedPtr) : NativeManagerBase<GraphManager.Listener>(cppPoiManager), GraphManager {

    companion object {
        /**
         * The library must load before the external functions below resolve.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    /**
     * The native side is keyed by the site's internal identifier.
     */
    override fun hasContentForSite(site: Site): Boolean {
        return hasContentForSite0(
            cppSharedPtr,
            site.internalIdentifier
        )
    }

    /**
     * @param cppSharedPtr - C++ shared ptr to the underlying GraphManager C++ object
     * @param siteInternalId - site's internal id for which we want to check if
     * the graph has content for
     * @return true if graph has content for the given site's id, otherwise false
     */
    private fun hasContentForSite0(
        cppSharedPtr: CppSharedPtr,
        siteInternalId: Int
    ): Boolean = multiplatform.NativeCore.callBoolean("GraphManagerImpl.hasContentForSite0", cppSharedPtr, siteInternalId)

    /**
     * The returned value is a native handle for the registered listener.
     */
    protected override fun addListener0(cppSharedPtr: CppSharedPtr, listener: GraphManager.Listener ): CppSharedPtr = multiplatform.NativeCore.call("GraphManagerImpl.addListener0", cppSharedPtr, listener) as CppSharedPtr

    protected override fun removeListener0(cppSharedPtr: CppSharedPtr, listenerCppSharedPtr: CppSharedPtr) { multiplatform.NativeCore.call("GraphManagerImpl.removeListener0", cppSharedPtr, listenerCppSharedPtr) }

}
