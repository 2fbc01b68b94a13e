/*
 * Removes the named entry from the shared entity batcher in a coroutine launched in the caller's
 * scope.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchCacheCoroutine(
    private val name: String
) {
    suspend fun runCoroutine(coroutineScope: CoroutineScope): Job {
        // Returns at once; join the Job to wait for the removal.
        return coroutineScope.launch {
            CacheStorageHolder.entityBatcher.removeEntry(name)
        }
    }
}
