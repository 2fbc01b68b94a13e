package app.analytics

/** The analytics pipeline behind a tracker: started once, then fed the user and events. */
interface EventTracker {
    fun start()

    fun recordLog(userId: String)

    fun storeAttributes(properties: Map<String, Any>)

    fun trackEvent(eventName: String, properties: Map<String, Any>?, flush: Boolean)
}
