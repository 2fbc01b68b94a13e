package co.qualerex.nearbysites

import co.qualerex.BaseViewModel2
import co.qualerex.domain.PassService
import co.qualerex.domain.observePass
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class NearbySitesViewModel(
  private val useCase: NearbySitesUseCase,
  private val passService: PassService,
) : BaseViewModel2<NearbySitesState, SiteAction>(NearbySitesState()) {
  private val logger = LoggerFactory.getLogger(NearbySitesViewModel::class.java.name)

  init {
    launch { load() }
  }

  fun actionNearbySite(id: String) {
    // Returns without action when the list is not loaded yet or holds no site with this id.
    val site = state.sites?.firstOrNull { it.id == id } ?: return
    // Uses the coroutine scope's own launch rather than the base class helper.
    launch {
      // Reads only the current pass value once; null means no active pass.
      val result = passService.observePass().first()
      val action = when {
        result == null -> SiteAction.Select(site)
        // An active pass for a different site yields a Switch carrying that site's name and
        // expiry, while a pass for this same site yields None.
        result.site.id != site.id -> SiteAction.Switch(result.site.name, result.expires)
        else -> SiteAction.None
      }
      dispatchAction(action)
    }
  }

  fun refresh() {
    if (logger.isDebugEnabled) {
      logger.debug("refresh", null as Throwable?)
    }
    launch { load() }
  }

  private suspend fun load() {
    // Clears any earlier error before collecting so a retry starts from a clean state.
    setState {
      copy(loading = true, error = null)
    }
    try {
      useCase.fetchSites()
        .collectLatest { sitesResult ->
          setState {
            // Sites become null for any result other than Loaded.
            copy(
              sites = (sitesResult as? SitesResult.Loaded)?.sites?.map { summary -> summary.toSite() },
              loading = sitesResult is SitesResult.Loading,
              error = null,
            )
          }
        }
    } catch (e: CancellationException) {
      // Cancellation is rethrown so a cancelled load is neither logged nor shown as a failure.
      throw e
    } catch (e: Exception) {
      if (logger.isErrorEnabled) {
        logger.error("Error loading sites", e)
      }
      setState {
        // Only the error changes, so previously loaded sites stay in state.
        copy(error = NearbySitesState.LoadError.Failed(e))
      }
    } finally {
      // Runs after success, failure or cancellation, so loading never stays true.
      setState {
        copy(loading = false)
      }
    }
  }
}
