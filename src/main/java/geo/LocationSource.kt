package geo

import kotlinx.coroutines.flow.Flow

/**
 * A source of indoor positions.
 */
interface LocationSource {
    /**
     * Positions while collected; with a [siteId], that site's content is loaded first.
     */
    fun observeLocations(siteId: String?): Flow<IndoorLocation>
}
