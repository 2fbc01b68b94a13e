package com.brabevel.core.management

/**
 * The stage of a site's content load that the map widget reports to its listeners, one for each
 * [DataManager.Listener] callback.
 */
enum class PtrDataLoadState {
    STARTED,
    PROCESSING,
    PROCESSED,
    COMPLETED,
    READY
}
