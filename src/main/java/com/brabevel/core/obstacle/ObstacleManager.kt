package com.brabevel.core.obstacle

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site

interface ObstacleManager : Advertiser<ObstacleManager.Listener> {

    /**
     * Returns true if obstacle content is available for the provided site.
     */
    fun hasContentForSite(site: Site): Boolean


    /**
     * Callbacks have empty default bodies, so a listener overrides only the ones it needs.
     */
    interface Listener : PTRListener {

        /**
         * The obstacles of the given site have changed.
         */
        fun onObstacleManagerChangedObstaclesForSite(site: Site) { }
    }
}
