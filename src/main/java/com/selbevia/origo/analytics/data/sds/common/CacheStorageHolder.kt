/*
 * Groups helpers around one shared EntityBatcher: the companion reads and clears SdsStore values
 * and removes batched entries, while the nested launchers start work in a caller's scope. The
 * batcher must be assigned before any removal or deletion runs.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.sds.data.EntityBatcher

internal class CacheStorageHolder {

    companion object {
        lateinit var entityBatcher: EntityBatcher

        /** Start times of timed events, by event name. */
        private val startTimes = HashMap<String, Any?>()

        /**
         * Hands out the backing map itself, so callers' writes change the shared start times.
         */
        fun eventTimes(): MutableMap<String, Any?> = startTimes

        /** Drops the value stored under [key]. */
        fun record(key: String) = SdsStore.writeValue(key, null)

        /**
         * Falls back to def when readValue returns null, so getString("k", "x") gives "x" then.
         */
        fun getString(key: String, def: String): String? = SdsStore.readValue(key) ?: def

        suspend fun discardLocalKey(uuid: String) = entityBatcher.removeEntry(uuid)
    }

    class DelayedLauncher(private val delayMs: Long) {
        /**
         * Returns the launched Job at once; the expiry check runs inside the new coroutine's own
         * scope.
         */
        suspend fun start(scope: CoroutineScope) = scope.launch {
            ExpiryCheckCoroutine(delayMs).runCoroutine(this)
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
