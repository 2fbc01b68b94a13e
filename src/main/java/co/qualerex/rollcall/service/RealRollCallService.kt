/*
 * Keeps the roll call in progress as one JSON value in SharedPreferences, mirrored in the stored
 * StateFlow. Every read goes through stored, and every write goes through save, which writes both.
 * Marks (accounted passes, selected sites) are changed by copying in update, which does nothing
 * when no roll call is in progress. sync merges fresh sites and passes from the API with the marks
 * already made, and completeRollCall sends the report before clearing the stored value. The second
 * set of members (observeEntries, updateEntry, replaceAll and the rest) passes its calls on to the
 * first.
 */
package co.qualerex.rollcall.service

import android.content.SharedPreferences
import co.qualerex.api.RollCallApi
import co.qualerex.rollcall.service.RollCallMappers.toDomainPass
import co.qualerex.rollcall.service.RollCallMappers.toDomainSite
import co.qualerex.rollcall.service.RollCallMappers.toPassInfo
import co.qualerex.rollcall.service.RollCallMappers.toSiteInfo
import java.time.Clock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

/**
 * The roll call in progress is kept in [preferences], so the marks made survive a restart. The screen marks it
 * (as [RollCallService]) and Home's card shows it (as [RollCallRepository]).
 */
class RealRollCallService(
    private val api: RollCallApi,
    private val preferences: SharedPreferences,
    private val clock: Clock,
) : RollCallService, RollCallRepository {

    /**
     * Read once, at construction; a stored string that cannot be decoded throws here. There are
     * three cases: null (nothing ever saved), Data with no roll call (ended), and Data with one.
     */
    private val stored = MutableStateFlow(preferences.getString(KEY, null)?.let { Json.decodeFromString<Data>(it) })

    override fun rollCallState(): Flow<RollCallState> = stored.map { data ->
        val call = data?.rollCall
        // Loading means nothing has ever been saved; Failed means a Data saved by completeRollCall
        // or resetRollCall, which holds no roll call.
        when {
            data == null -> RollCallState.Loading
            call == null -> RollCallState.Failed
            else -> RollCallState.Success(call.sites.map { it.toSiteInfo() }, call.passes.map { it.toPassInfo() })
        }
    }

    /** The stored roll call; with none in progress, the backend's roll call for the user is taken in first. */
    override fun observeState(): Flow<SyncState> = flow {
        // Refreshes only when nothing is in progress; the first value waits for both API calls,
        // and their failure ends the flow with the exception.
        if (stored.value?.rollCall == null) refresh()
        emitAll(stored.map { data ->
            val call = data?.rollCall ?: return@map SyncState.Idle
            SyncState.Active(call.passes.map { it.toPassInfo() }, call.sites.map { it.toSiteInfo() }, call.lastUpdated)
        })
    }

    /** Takes in the user's roll call from the backend, if they take part in one. */
    override suspend fun refresh(): Unit? {
        // A roll call is started or updated only when the user has sites; with an empty list
        // nothing is saved. Passes are sorted by id, so ids b and a are stored as a and b.
        val sites = checkIns().first()
        if (sites.isNotEmpty()) sync(sites, items().first().sortedBy { it.id })
        return Unit
    }

    override suspend fun reload() = refresh()

    override fun observeEntries(): Flow<List<SiteData>> = observeState().map { (it as? SyncState.Active)?.sites.orEmpty() }

    override fun observeRecords(): Flow<List<PassData>> = observeState().map { (it as? SyncState.Active)?.passes.orEmpty() }

    override suspend fun updateEntry(id: String, present: Boolean): Unit? = toggleSite(id, present)

    override suspend fun updateRecord(id: String, present: Boolean): Unit? = setPassAccounted(id, present)

    override suspend fun replaceAll(entries: List<SiteData>, records: List<PassData>): Unit? = sync(entries, records)

    override suspend fun clearCache(): Unit? = resetRollCall()

    override fun checkIns(): Flow<List<SiteData>> = flow { emit(api.sites().map { it.toSiteInfo() }) }

    override fun items(): Flow<List<PassData>> = flow { emit(api.passes().map { it.toPassInfo() }) }

    /**
     * A pass or site keeps its mark only if the same id was in the previous roll call: with p1
     * accounted before and p1, p2 now, p1 stays accounted and p2 is not. Ids no longer listed are
     * dropped, startedAt is kept from the first sync and lastUpdated is set on each sync.
     */
    override suspend fun sync(checkIns: List<SiteData>, items: List<PassData>) {
        val current = stored.value?.rollCall
        val now = clock.instant()
        save(
            Data.RollCall(
                passes = items.map { pass -> pass.toDomainPass(current?.passes?.find { it.id == pass.id }?.isAccounted == true) },
                sites = checkIns.map { site -> site.toDomainSite(current?.sites?.find { it.id == site.id }?.isSelected == true) },
                startedAt = current?.startedAt ?: now,
                lastUpdated = now,
            ),
        )
    }

    /**
     * An id that is not in the list leaves every pass as it was, but save still runs.
     */
    override suspend fun setPassAccounted(passId: String, isAccounted: Boolean) = update { call ->
        call.copy(passes = call.passes.map { if (it.id == passId) it.copy(isAccounted = isAccounted) else it })
    }

    override suspend fun toggleSite(siteId: String, isSelected: Boolean) = update { call ->
        call.copy(sites = call.sites.map { if (it.id == siteId) it.copy(isSelected = isSelected) else it })
    }

    override suspend fun clearSitesFilter() = update { call ->
        call.copy(sites = call.sites.map { it.copy(isSelected = false) })
    }

    /**
     * Throws IllegalStateException when nothing is in progress. The stored value is cleared only
     * after api.complete returns, so if that call throws, the roll call and its marks stay.
     */
    override suspend fun completeRollCall() {
        val call = checkNotNull(stored.value?.rollCall) { "No roll call in progress" }
        api.complete(RollCallMappers.toCompleteRollCallRequest(call, clock.instant()))
        save(null)
    }

    override suspend fun resetRollCall() = save(null)

    private fun update(change: (Data.RollCall) -> Data.RollCall) {
        stored.value?.rollCall?.let { save(change(it)) }
    }

    /**
     * apply writes to disk in the background; stored is set right away, so collectors see the
     * change at once.
     */
    private fun save(call: Data.RollCall?) {
        val data = Data(call)
        preferences.edit().putString(KEY, Json.encodeToString(data)).apply()
        stored.value = data
    }

    private companion object {
        /**
         * One preferences key holds the whole roll call.
         */
        const val KEY = "rollCall"
    }
}
