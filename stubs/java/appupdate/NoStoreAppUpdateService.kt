// Stands in for the app store's in-app update service (not to be had on this host): no store
// offers a newer version, so the app is up to date and there is nothing to download or install.
package appupdate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class NoStoreAppUpdateService : AppUpdateService {
    override fun updateState(): Flow<UpdateState> = flowOf(UpdateState.UpToDate)

    override suspend fun startUpdate(updateType: UpdateState.Available.UpdateType) =
        throw IllegalStateException("No update is offered")

    override fun install() = Unit
}
