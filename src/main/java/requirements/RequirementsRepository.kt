/*
 * Streams the check-in requirements of a site, found by the site's id.
 */
package requirements

import co.qualerex.checkin.CheckInRequirements2
import kotlinx.coroutines.flow.Flow

/** A site's check-in requirements. */
interface RequirementsRepository {
    fun observeRequirements(siteId: String): Flow<CheckInRequirements2>
}
