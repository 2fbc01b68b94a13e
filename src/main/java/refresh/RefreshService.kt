package refresh

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Requests to load the data again (pull to refresh); the services that hold data listen to them. */
class RefreshService {
    private val requests = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun refresh() {
        requests.tryEmit(Unit)
    }

    fun refreshes(): Flow<Unit> = requests
}
