package data

import com.selbevia.origo.analytics.data.remote.ResponseStatus

/** The analytics backend's calls, answered with the HTTP status and body. */
interface AnalyticsRepository {
    /** Sends a batch of events (a JSON array). */
    fun fetchStatus(events: String): ResponseStatus

    /** Reads the state of the registration [requestId]. */
    fun fetchRegistration(requestId: String): ResponseStatus

    /** Signs in again with the stored credentials. */
    fun authenticate(id: String, secret: String): ResponseStatus
}
