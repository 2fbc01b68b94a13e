package co.qualerex.rollcall.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/** The roll-call service's REST API. */
interface RollCallApi {
    @GET("rollcall")
    suspend fun rollCall(): ResponseBody

    @PUT("rollcall/passes/{passId}")
    suspend fun setAccounted(@Path("passId") passId: String, @Body body: okhttp3.RequestBody): ResponseBody
}

/**
 * The roll call the user takes part in, as the backend holds it. It is loaded when first observed
 * and on [refresh]; site selection is kept on the device.
 */
class RemoteRollCallRepository(private val api: RollCallApi) : RollCallRepository {

    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    /** Null until loaded. */
    private val state = MutableStateFlow<SyncState?>(null)

    override fun observeState(): Flow<SyncState> = flow {
        if (state.value == null) load()
        emitAll(state.filterNotNull())
    }

    private suspend fun load() {
        val data = json.decodeFromString(Data.serializer(), api.rollCall().string())
        val rollCall = data.rollCall
        state.value = if (rollCall == null) {
            SyncState.Idle
        } else {
            val selected = (state.value as? SyncState.Active)?.sites.orEmpty().filter { it.isSelected }.map { it.id }
            SyncState.Active(
                rollCall.passes.map {
                    PassData(it.id, it.firstName, it.lastName, it.photoUrl, it.email, it.mobile, it.siteId, it.siteName, it.visitorTypeName, it.isAccounted)
                },
                rollCall.sites.map { SiteData(it.id, it.name, it.isSelected || it.id in selected) },
                rollCall.lastUpdated,
            )
        }
    }

    override suspend fun refresh(): Unit? = run { load() }

    override suspend fun reload(): Unit? = run { load() }

    override fun observeEntries(): Flow<List<SiteData>> = observeState().map { (it as? SyncState.Active)?.sites.orEmpty() }

    override fun observeRecords(): Flow<List<PassData>> = observeState().map { (it as? SyncState.Active)?.passes.orEmpty() }

    override suspend fun updateEntry(id: String, present: Boolean): Unit? = run {
        state.update { current ->
            if (current is SyncState.Active) {
                current.copy(sites = current.sites.map { if (it.id == id) it.copy(isSelected = present) else it })
            } else {
                current
            }
        }
    }

    override suspend fun updateRecord(id: String, present: Boolean): Unit? = run {
        api.setAccounted(id, """{"isAccounted":$present}""".toRequestBody(JSON))
        load()
    }

    override suspend fun clearCache(): Unit? = run {
        state.value = null
    }

    override suspend fun replaceAll(entries: List<SiteData>, records: List<PassData>): Unit? = run {
        state.update { current ->
            if (current is SyncState.Active) current.copy(passes = records, sites = entries) else current
        }
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
