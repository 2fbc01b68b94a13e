/*
 * Models three states: Active carries passes, sites and their last update time, while Idle and
 * Closed carry nothing.
 */
package co.qualerex.rollcall.service

import java.time.Instant

sealed interface SyncState {
    data class Active(
        val passes: List<PassData>,
        val sites: List<SiteData>,
        val lastUpdated: Instant
    ) : SyncState {
        /**
         * Each PassData in the list prints through its own masked toString.
         */
        override fun toString(): String =
            "Active(passes=$passes, sites=$sites, lastUpdated=$lastUpdated)"
    }
    object Idle : SyncState
    object Closed : SyncState
}
