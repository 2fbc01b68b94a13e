package co.qualerex.rollcall.service

import kotlinx.coroutines.flow.Flow

/** The emergency roll call: who is on the user's sites, who is accounted for, and the report when it is finished. */
interface RollCallService {
    fun rollCallState(): Flow<RollCallState>

    /** The sites the user calls the roll for, as the backend has them now. */
    fun checkIns(): Flow<List<SiteData>>

    /** The passes checked in at those sites now. */
    fun items(): Flow<List<PassData>>

    /** Takes fresh sites and passes into the roll call (starting one if none is in progress), keeping the marks made. */
    suspend fun sync(checkIns: List<SiteData>, items: List<PassData>)

    suspend fun setPassAccounted(passId: String, isAccounted: Boolean)

    suspend fun toggleSite(siteId: String, isSelected: Boolean)

    suspend fun clearSitesFilter()

    /** Sends the report of the roll call and ends it. */
    suspend fun completeRollCall()

    /** Ends the roll call without a report. */
    suspend fun resetRollCall()
}
