package tracking

import logging.Logger

/**
 * Records the app's usage events. No analytics service is connected: each event goes to the log.
 */
class Analytics {
    private val logger = Logger(Analytics::class.java.name)

    fun track(event: Any) = logger.info("event $event")
}
