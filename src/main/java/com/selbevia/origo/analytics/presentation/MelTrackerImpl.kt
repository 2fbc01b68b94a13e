/*
 * Adapts the MelTracker API onto an EventTracker, forwarding each call straight to a
 * DefaultEventTracker.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import events.DefaultEventTracker
import app.analytics.EventTracker
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.error.MelEventTrackException
import kotlinx.coroutines.Dispatchers

internal class MelTrackerImpl(
    private val context: Context,
    config: MelConfig,
    errorListener: ((AnalyticsError) -> Unit)?
) : MelTracker() {

    /**
     * Declared before init so it is already assigned when start runs; it is handed Dispatchers.IO
     * as its dispatcher.
     */
    private val sender: EventTracker = DefaultEventTracker(context, config, errorListener, Dispatchers.IO)

    /**
     * Starts the sender as soon as the tracker is constructed, which TrackerRegistry does while
     * holding its lock.
     */
    init {
        start()
    }

    private fun start() {
        sender.start()
    }

    override fun setUserId(userId: String) {
        sender.recordLog(userId)
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        sender.storeAttributes(properties)
    }

    @Throws(MelEventTrackException::class)
    override fun track(
        eventName: String,
        properties: Map<String, Any>?,
        flush: Boolean
    ) {
        sender.trackEvent(eventName, properties, flush)
    }

}
