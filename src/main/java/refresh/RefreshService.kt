package refresh

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** App-wide refresh requests: a screen asks for one, the data holders reload on each. */
interface RefreshService {
    fun refreshes(): Flow<Unit>

    fun refresh()
}

class RealRefreshService : RefreshService {
    private val requests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override fun refreshes(): Flow<Unit> = requests.asSharedFlow()

    override fun refresh() {
        requests.tryEmit(Unit)
    }
}
