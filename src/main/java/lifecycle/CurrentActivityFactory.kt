package lifecycle

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

object CurrentActivityFactory {
    /** The activity in front, as it changes; nothing while none is. */
    @JvmStatic
    fun provide(tracker: ActivityTracker): Flow<ComponentActivity> = tracker.current.filterNotNull()
}
