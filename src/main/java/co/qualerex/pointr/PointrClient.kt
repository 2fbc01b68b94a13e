package co.qualerex.pointr

import android.content.Context
import com.brabevel.core.management.Pointr
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's one handle on the SDK. The engine runs while at least one [withManagers] block runs,
 * and stops when the last one ends.
 */
class PointrClient(
    private val context: Context,
    private val settings: PointrSettings,
    private val dispatcher: CoroutineDispatcher,
    appScope: CoroutineScope
) {
    val pointr: Pointr by lazy { Pointr.with(context, settings.toParams()) }

    private val states by lazy {
        pointr.stateFlow().flowOn(dispatcher).shareIn(appScope, SharingStarted.WhileSubscribed(replayExpirationMillis = 0), replay = 1)
    }

    /**
     * Runs [block] with the managers of a running engine; throws IllegalStateException when the
     * engine fails to start.
     */
    internal suspend fun <T> withManagers(block: suspend (PointrManagers) -> T): T = coroutineScope {
        val engine = launch(start = CoroutineStart.UNDISPATCHED) { states.collect {} }
        try {
            val state = states.first { it != Pointr.State.OFF && it != Pointr.State.CONFIGURING }
            check(state == Pointr.State.RUNNING) { "The indoor-map engine did not start: $state" }
            block(withContext(dispatcher) { PointrManagers(pointr) })
        } finally {
            engine.cancel()
        }
    }
}
