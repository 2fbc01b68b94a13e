package sites

import co.qualerex.sites.ConnectedSite
import co.qualerex.sites.SiteRepository
import kotlinx.coroutines.flow.Flow

/** The site list of "My sites": every site the user is connected to. */
class SitesUseCase(private val repository: SiteRepository) {
    fun observeSites(): Flow<List<ConnectedSite>> = repository.connectedSites()
}
