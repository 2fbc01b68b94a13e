package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

/** The callback shapes the map widget's workers hand each other. */
object CallbackTypes {

    /** Does something to one registered listener. */
    interface ListenerAction : (PTRListener) -> Unit

    /**
     * Gets a site and the item looked up in it (a POI, category, building or level), or the error
     * that stopped the lookup.
     */
    fun interface SitePoiErrorAction {
        fun invoke(site: Site?, item: Any?, error: PTRBaseError?)
    }

    /**
     * Gets three results of a chained lookup (a path session, its destination and site; or a
     * level, its building and site), or the error that stopped it.
     */
    fun interface PathSessionAction {
        fun invoke(first: Any?, second: Any?, site: Any?, error: PTRBaseError?)
    }
}
