/*
 * Loads one site's details for a settings screen and publishes them through LiveData. When args
 * arrive, a coroutine reads the site once from the workplace repository or the visited-sites store
 * and posts it. It then fetches check-in requirements, posts them, and uses them to filter the
 * stored visitor history into the auto check-in visitor type. Any failure other than cancellation
 * is reported, logged and posted as a one-shot error event.
 */
package co.qualerex.profile

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.CheckInApi
import co.qualerex.ArgsViewModel
import co.qualerex.ErrorMessage
import co.qualerex.ErrorMessageMapper
import co.qualerex.api.CheckInRequirements
import co.qualerex.site.SiteSettings
import co.qualerex.site.VisitedSitesStore
import co.qualerex.ui.UiEvent
import geo.Circle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import reporting.ErrorReporter
import co.qualerex.sites.SiteRepository

class SiteProfileViewModel(
    context: Context,
    private val checkInApi: CheckInApi,
    private val visitedSites: VisitedSitesStore,
    private val siteRepo: SiteRepository,
    private val errors: ErrorMessageMapper,
) : ArgsViewModel<SiteSettingsDetailsFragmentArgs>() {

    /**
     * Built on first access from siteId, which reads the args, so it must not be touched before
     * args are set; later arg changes never rebuild it.
     */
    val siteApi: SiteSettings by lazy { with(SiteSettings) { context.create(siteId) } }

    private val siteLive = MutableLiveData<Site>()
    private val checkInRequirementsLive = MutableLiveData<CheckInRequirements>()
    private val errorLive = MutableLiveData<UiEvent<ErrorMessage>>()
    private val autoCheckInVisitorTypeLive = MutableLiveData<String?>()

    /** The visitor type auto check-in would check in as here; null: the site offers the user none. */
    val autoCheckInVisitorTypeId: LiveData<String?>
        get() = autoCheckInVisitorTypeLive

    val siteId: String
        get() {
            return getArgs().siteId
        }

    override fun onArgsChanged(args: SiteSettingsDetailsFragmentArgs) {
        launch {
            try {
                // first() takes only the current emission of each flow, so the screen does not
                // follow later changes to the stored site.
                val site = if (args.isWorkplaceSite) {
                    SiteMapper.fromRepositorySite(siteRepo.observeSite(args.siteId).first())
                } else {
                    // A missing visited site makes !! throw, and the catch below turns that into
                    // an error event.
                    SiteMapper.fromVisitedSite(visitedSites.observeSite(args.siteId).first()!!)
                }
                siteLive.postValue(site)
                // Requested only after the site is posted, so the site still shows if this call
                // fails.
                val requirements = checkInApi.getRequirements(args.siteId)
                checkInRequirementsLive.postValue(requirements)
                // Auto check-in checks in as the user's last visitor type that the site lets check in so.
                autoCheckInVisitorTypeLive.postValue(visitedSites.lastVisitorTypeId(args.siteId) {
                    requirements.getAutoCheckInStatus(it) != CheckInRequirements.AutoCheckIn.DISALLOWED
                })
            } catch (cancellation: CancellationException) {
                // Rethrown so that cancelling the scope is not reported as a fetch failure.
                throw cancellation
            } catch (throwable: Throwable) {
                ErrorReporter.report(throwable)
                getLogger().error(throwable, "Failed to fetch site details for siteId: " + args.siteId)
                errorLive.postValue(UiEvent(errors.toErrorMessage(throwable)))
            }
        }
    }

    val checkInRequirements: LiveData<CheckInRequirements>
        get() = checkInRequirementsLive

    val errorEvents: LiveData<UiEvent<ErrorMessage>>
        get() = errorLive

    val siteLiveData: MutableLiveData<Site>
        get() = siteLive

    data class Site(
        val id: String,
        val name: String,
        val logoUrl: HttpUrl?,
        val circle: Circle,
    )
}
