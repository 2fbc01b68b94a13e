package co.qualerex.site

import co.qualerex.api.Pass
import co.qualerex.domain.PassService
import co.qualerex.identity.AuthService
import co.qualerex.identity.AuthState
import geo.Circle
import geo.LatLng2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** A site the user held a pass at. */
data class VisitedSite(
    val id: String,
    val name: String,
    val address: String?,
    val logoUrl: okhttp3.HttpUrl?,
    val circle: Circle,
) {
    // The address is masked in the string form.
    override fun toString(): String = "VisitedSite(id=$id, name=$name, address=\u2588\u2588, logoUrl=$logoUrl, circle=$circle)"
}

/**
 * The sites the user recently visited, filled from the pass history (newest pass of each site
 * wins) and cleared whenever the user logs in or out. The history is read the first time a site is
 * asked for.
 */
class VisitedSitesStore(private val passService: PassService) {

    private val sites = MutableStateFlow<Map<String, VisitedSite>?>(null)

    // Incremented on each clear(); guarded by this.
    private var generation = 0

    suspend fun populateFromPassHistory() {
        val gen = synchronized(this) { generation }
        val passes = passService.checkIns().first().sortedBy { it.startDate }
        val read = passes.associate { it.siteId to it.toVisitedSite() }
        synchronized(this) { if (gen == generation) sites.value = read }
    }

    fun clear() {
        synchronized(this) {
            generation++
            sites.value = null
        }
    }

    /** Adds the site of a pass the user just got; a history not read yet will hold it when read. */
    fun record(pass: Pass) {
        sites.value = sites.value?.plus(pass.siteId to pass.toVisitedSite())
    }

    /** Clears the store on each change of the login state, so no user sees another's sites. */
    fun clearOnLoginChanges(authService: AuthService, scope: CoroutineScope) {
        scope.launch {
            authService.observeState.map { it is AuthState.LoggedIn }.distinctUntilChanged().collect { clear() }
        }
    }

    /** All visited sites (read from the pass history the first time). */
    suspend fun all(): List<VisitedSite> {
        if (sites.value == null) populateFromPassHistory()
        return sites.value.orEmpty().values.toList()
    }

    /** The visitor type of the user's newest pass at a site among those [permitted] there (auto check-in's), or null. */
    suspend fun lastVisitorTypeId(siteId: String, permitted: (String) -> Boolean): String? =
        passService.checkIns().first().filter { it.siteId == siteId && permitted(it.visitorTypeId) }
            .maxByOrNull { it.startDate }?.visitorTypeId

    /** Forgets a site (it no longer exists). */
    fun remove(siteId: String) {
        sites.value = sites.value?.minus(siteId)
    }

    fun observeSite(siteId: String): Flow<VisitedSite?> = flow {
        if (sites.value == null) populateFromPassHistory()
        emitAll(sites.map { it?.get(siteId) })
    }
}

private fun Pass.toVisitedSite(): VisitedSite = with(siteDetailsResponse) {
    VisitedSite(
        siteId, name, address, (squareLogoUrl ?: logoUrl)?.toString()?.toHttpUrlOrNull(),
        Circle(LatLng2(latitude, longitude), geoRadiusMeters.toDouble()),
    )
}
