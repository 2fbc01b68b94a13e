/*
 * Reports whether graph content exists for a site, and notifies subscribed listeners when the
 * graph changes.
 */
package com.brabevel.core.graph

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site

/**
 * The path graph of the loaded content.
 */
interface GraphManager : Advertiser<GraphManager.Listener> {

    interface Listener : PTRListener {
        /**
         * Has an empty default body, so implementers override it only if needed.
         */
        fun onGraphManagerGraphChanged() {}
    }

    fun hasContentForSite(site: Site): Boolean
}
