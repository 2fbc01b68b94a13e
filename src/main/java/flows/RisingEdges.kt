package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold

/** Emits Unit each time the value turns from false to true (the first value counts from false). */
fun Flow<Boolean>.risingEdges(): Flow<Unit> =
    runningFold(false to false) { (_, previous), current -> previous to current }
        .filter { (previous, current) -> !previous && current }
        .map { }
