package flows

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

/** Six flows combined into one value, each emission of any of them giving a new one. */
fun <T1, T2, T3, T4, T5, T6, R> combine(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: (T1, T2, T3, T4, T5, T6) -> R,
): Flow<R> = kotlinx.coroutines.flow.combine(flow1, flow2, flow3, flow4, flow5, flow6) { values ->
    @Suppress("UNCHECKED_CAST")
    transform(
        values[0] as T1, values[1] as T2, values[2] as T3,
        values[3] as T4, values[4] as T5, values[5] as T6,
    )
}

/**
 * Runs this flow anew for each session [sessions] emits (a user id), and stops it while no one is
 * logged in (null).
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.scopedTo(sessions: Flow<String?>): Flow<T> =
    sessions.flatMapLatest { session -> if (session == null) emptyFlow() else this }
