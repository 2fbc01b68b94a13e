/*
 * Declares a site data-loading service that reports start, per-type processing, completion and
 * readiness to registered listeners. Every listener callback has an empty default body, so an
 * implementer overrides only the events it needs. The other members query readiness and running
 * state, start a load, block until done and take map level changes.
 */
package com.brabevel.core.management

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.JniAccess

interface DataManager : Advertiser<DataManager.Listener> {

    @JniAccess(source = ["DataManagerListenerWrapper.h"])
    interface Listener : PTRListener {
        fun onDataManagerStartDataManagementForSite(site: Site, isReload: Boolean) {}
        fun onDataManagerBeginProcessingDataForSite(site: Site, type: DataType?, isReload: Boolean) {}
        /**
         * The data type and the error list are both nullable, so a handler must cope with a
         * missing type or a missing list. It should not treat a null list as an empty one.
         */
        fun onDataManagerEndProcessingDataForSite(site: Site, type: DataType?, isSuccessful: Boolean, wasCancelled: Boolean, errors: List<ErrorMessage>?) {}
        fun onDataManagerCompleteAllForSite(site: Site, isSuccessful: Boolean, wasCancelled: Boolean, errors: List<ErrorMessage>?) {}
        fun onDataManagerReadyForSite(site: Site) {}
    }

    fun isSiteContentReady(site: Site?): Boolean

    fun loadDataForSite(site: Site)

    /**
     * This overload adds only the forceLoad flag. The single-argument form leaves that choice to
     * the implementation.
     */
    fun loadDataForSite(site: Site, forceLoad: Boolean)

    fun isRunning(): Boolean

    fun waitUntilDone()

    fun handleMapViewLevelChange(levelIdentifier: Int?)
}
