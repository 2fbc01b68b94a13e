package com.selbevia.origo.analytics.presentation

import com.selbevia.origo.analytics.error.MelEventTrackException

/** The app's handle on event analytics, made by [MelConfig.build]. */
abstract class MelTracker {
    abstract fun setUserId(userId: String)

    abstract fun setUserProperties(properties: Map<String, Any>)

    @Throws(MelEventTrackException::class)
    abstract fun track(eventName: String, properties: Map<String, Any>? = null, flush: Boolean = false)
}
