/*
 * Calls the shared entity batcher's deleteBefore with the cutoff fixed at construction, inside the
 * calling coroutine.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope

internal class ExpiryCheckCoroutine(
    private val cutoff: Long
) {
    suspend fun runCoroutine(coroutineScope: CoroutineScope) {
        CacheStorageHolder.entityBatcher.deleteBefore(cutoff)
    }
}
