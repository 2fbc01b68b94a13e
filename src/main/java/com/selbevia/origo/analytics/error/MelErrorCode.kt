/*
 * Codes for analytics validation and sync failures. Each constant carries the fixed message shown
 * for it, and ALL_OK is the no-error value.
 */
package com.selbevia.origo.analytics.error

/** Why analytics set-up or a sync failed. */
enum class MelErrorCode(val message: String) {
    ALL_OK("No error"),
    MEL_INVALID_APP_ID("The app id is blank"),
    MEL_INVALID_API_KEY("The API key is blank"),
    MEL_INVALID_INVITATION_CODE("The invitation code is blank"),
    MEL_INVALID_BATCH_LIMIT("The batch limit must be 1 to 50"),
    MEL_INVALID_RETRY_LIMIT("The retry limit must be 0 to 5"),
    /**
     * 1 h is 3600 s.
     */
    MEL_INVALID_BATCH_SYNC_INTERVAL("The batch sync interval must be 1 s to 1 h"),
    MEL_INVALID_DATA_STORAGE_LIMIT("The storage limit must be 1 to 1000 events"),
    /**
     * 12 x 31 days is 372 days, which is 32,140,800 seconds.
     */
    MEL_INVALID_DATA_STORAGE_TIME_LIMIT("The storage time limit must be 1 s to 12 x 31 days"),
    MEL_REGISTRATION_FAILED("Registration failed"),
    MEL_NETWORK_NOT_AVAILABLE("The network is not available"),
    MEL_EVENTS_SYNC_FAILED("Sending the events failed")
}
