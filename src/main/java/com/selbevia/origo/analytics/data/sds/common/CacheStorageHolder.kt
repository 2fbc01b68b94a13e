package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.sds.data.EntityBatcher

internal class CacheStorageHolder {

    companion object {
        lateinit var entityBatcher: EntityBatcher
    }

    class DelayedLauncher(private val delayMs: Long) {
        suspend fun start(scope: CoroutineScope) = scope.launch {
            ExpiryCheckCoroutine(delayMs)
        }
    }

    class SendEventsLauncher(private val events: List<String>) {
        suspend fun start(scope: CoroutineScope) = scope.launch {
            SendEventsTask(events).runSend()
        }

        class SendEventsTask(private val events: List<String>) {

            // Reading the lateinit batcher throws if it was never set.
            suspend fun runSend() {
                entityBatcher.deleteEntries(events)
            }
        }
    }
}
