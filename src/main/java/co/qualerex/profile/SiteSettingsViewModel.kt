/*
 * Loads one site's details and check-in requirements once arguments are set, and exposes them as
 * LiveData. onArgsSet reads the site from the repository or from the visited-sites store,
 * publishes it, and then fetches the requirements. Any failure becomes a one-shot error event
 * through ErrorMapper.
 */
package co.qualerex.profile

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseFormViewModel
import co.qualerex.ErrorMapper
import co.qualerex.FormError
import co.qualerex.api.CheckInRequirements
import co.qualerex.site.VisitedSites
import co.qualerex.ui.Event
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.Circle
import network.CheckInApi
import repository.SiteRepository
import util.rethrowIfCancellation
import xo.v_2

class SiteSettingsViewModel(
    context: Context,
    private val checkInApi: CheckInApi,
    private val visitedSites: VisitedSites,
    private val siteRepo: SiteRepository,
    private val errors: ErrorMapper
) : BaseFormViewModel<SiteSettingsArgs>() {

    /**
     * The name is fully qualified because the nested Site class shadows it here. lazy defers the
     * getSiteId() call, and with it the read of args, until site is first accessed.
     */
    private val siteLazy = lazy { co.qualerex.site.Site.create(context, getSiteId()) }
    private val siteInfo = MutableLiveData<Site>()

    private val checkInRequirements = MutableLiveData<CheckInRequirements>()
    private val failureEvent = MutableLiveData<Event<FormError>>()

    val site get() = siteLazy.value

    fun getCheckInRequirements() = checkInRequirements as LiveData<CheckInRequirements>
    fun getFailureEvent() = failureEvent as LiveData<Event<FormError>>
    fun getSiteInfo() = siteInfo
    fun getSiteId() = args.id

    override fun onArgsSet(args: SiteSettingsArgs) {
        launch {
            try {
                // Remote sites come from the repository, others from the visited-sites store.
                val info = if (args.remote) {
                    siteRepo.observeSite(args.id).first().toSite()
                } else {
                    // If no visited-site entry exists, !! throws, and the catch below turns that
                    // into a failure event.
                    visitedSites.observe(args.id).first()!!.asSite()
                }
                siteInfo.value = info
                // This runs after siteInfo is published, so if the call fails, observers still
                // have the site info alongside the failure event.
                checkInRequirements.value = checkInApi.getCheckInRequirements(args.id)
            } catch (t: Throwable) {
                rethrowIfCancellation(t)
                logger.error(t, "Failed to fetch site details for siteId: ${args.id}")
                failureEvent.value = Event(errors.toError(t))
            }
        }
    }

    data class Site(
        val id: String,
        val name: String,
        val logoUrl: v_2?,
        val circle: Circle
    )
}
