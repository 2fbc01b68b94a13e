/*
 * Keeps the user's current pass and its info page in one state flow and maps them to the app's
 * pass types. The state starts empty. The first collector of currentPass or results triggers a
 * fetch, and refresh replaces the state, whether called directly or by each value of the refreshes
 * flow. Both public flows read the same state, so one fetch serves every collector, and unchanged
 * values are not emitted again. checkIns fetches the list afresh on each collection and never
 * stores it.
 */
package co.qualerex.domain

import api.PassApi
import app.pass.PassState
import co.qualerex.api.ApiException
import co.qualerex.api.Pass
import co.qualerex.api.PassInfo
import concurrency.rethrowIfCancellation
import geo.Circle
import geo.LatLng2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import requirements.visitorTypeColor

/**
 * Holds the current pass and its info page from the pass API. The first collector fetches them;
 * refresh() and each refresh signal fetch them again. A pass that is expired or rejected is no current pass.
 */
class RealPassService(private val passApi: PassApi, refreshes: Flow<Unit>, scope: CoroutineScope) : PassService {
    /**
     * info is set only when there is a pass, so Current(null, null) means loaded with no current
     * pass.
     */
    private data class Current(val pass: Pass?, val info: PassInfo?)

    private val logger = Logger(RealPassService::class.java.name)

    /**
     * null means nothing is loaded yet, which is what loaded() checks before it fetches.
     */
    private val current = MutableStateFlow<Current?>(null)

    init {
        scope.launch {
            // A failed refresh is logged and collection continues, so later signals still trigger
            // refreshes.
            refreshes.collect {
                try {
                    refresh()
                } catch (e: Exception) {
                    rethrowIfCancellation(e)
                    logger.error(e, "Failed to refresh the pass")
                }
            }
        }
    }

    override suspend fun refresh() {
        val pass = try {
            passApi.getCurrentPass()
        } catch (e: ApiException) {
            // Only PASS_NOT_FOUND counts as having no pass. Any other API error propagates and
            // leaves the state unchanged.
            if (e.apiError.errorCode != "PASS_NOT_FOUND") throw e
            null
        }?.takeIf { it.status == Pass.Status.ACTIVE || it.status == Pass.Status.PENDING }
        // The info page is fetched only for a kept pass. If that call throws, the state is not
        // updated.
        current.value = Current(pass, pass?.let { passApi.getPassInfo(it.id) })
    }

    private fun loaded(): Flow<Current> = flow {
        // Only a collector that finds no state fetches, and later ones reuse it. A failed first
        // fetch ends this collector's flow with the error.
        if (current.value == null) refresh()
        // filterNotNull skips the initial null, and the flow then follows every later refresh.
        emitAll(current.filterNotNull())
    }

    /**
     * distinctUntilChanged drops a refresh that maps to an equal pass, so collectors see only
     * changes.
     */
    override fun currentPass(): Flow<PassState.Pass?> = loaded().map { it.pass?.toPassState() }.distinctUntilChanged()

    override fun results(): Flow<PassResult?> = loaded().map { it.info?.toResult() }.distinctUntilChanged()

    /**
     * Not cached: each collection makes one API call.
     */
    override fun checkIns(): Flow<List<Pass>> = flow { emit(passApi.list()) }
}

/**
 * Copies the contacts into PassContactDto, whose toString leaves out details.
 */
private fun PassInfo.toResult() = PassResult(contacts.map { PassResult.PassContactDto(it.name, it.details) }, documents, this)

internal fun Pass.toPassState(): PassState.Pass {
    val site = siteDetailsResponse
    // A missing event list counts as empty. Only the first credential event and the first web link
    // event are used.
    val credential = eventData.orEmpty().filterIsInstance<Pass.Event.AccessCredential>().firstOrNull()?.data
    val webLink = eventData.orEmpty().filterIsInstance<Pass.Event.AccessWebLink>().firstOrNull()?.data
    // PENDING maps to Pending and every other status to Active, both from the start date. A logo
    // address that does not parse gives a null logo, and a barcode is kept only when its data and
    // short code are both present.
    return PassState.Pass(
        id = id,
        site = PassState.Pass.Site(
            siteId, site.name, site.address,
            Circle(LatLng2(site.latitude, site.longitude), site.geoRadiusMeters.toDouble()),
            site.logoUrl?.toString()?.toHttpUrlOrNull(),
        ),
        visitorType = visitor.VisitorType(visitorTypeDetailsResponse.name, visitorTypeColor(visitorTypeDetailsResponse.colorName)),
        firstName = firstName,
        lastName = lastName,
        status = if (status == Pass.Status.PENDING) PassState.Pass.PassStatus.Pending(startDate.toInstant())
        else PassState.Pass.PassStatus.Active(startDate.toInstant()),
        expires = expiresDate.toInstant(),
        host = hostDetailsResponse?.let {
            // A host photo address that does not parse as an HTTP URL gives a null photo.
            PassState.Pass.Host(it.firstName, it.lastName, it.groupName, it.photoUri?.toString()?.toHttpUrlOrNull())
        },
        barcode = barcode?.let { b -> if (b.data != null && b.shortCode != null) PassState.Pass.Barcode(b.shortCode, b.data) else null },
        checkedInHostId = signedInHostId,
        credential = credential?.let { PassState.Pass.Credential(it.credentialProviderId, it.vendor, it.credentialType) },
        webLink = webLink?.let { PassState.Pass.WebLink(it.accessWebLink) },
    )
}
