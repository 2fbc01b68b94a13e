package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

/** The callback shapes the map widget's workers hand each other. */
object CallbackTypes {

    /** Does something to one registered listener. */
    interface ListenerAction : (PTRListener) -> Unit

    /** Gets a site and a POI, or the error that stopped the lookup. */
    interface SitePoiErrorAction : (Site?, Poi?, PTRBaseError?) -> Unit

    /** Gets a started path session with its destination and site, or the error. */
    interface PathSessionAction : (PathSession?, Poi?, Site?, PTRBaseError?) -> Unit
}
