package util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop

/**
 * The values after the current one: the first value a flow gives is its state, not a change.
 */
fun <T> changes(flow: Flow<T>): Flow<T> = flow.drop(1)
