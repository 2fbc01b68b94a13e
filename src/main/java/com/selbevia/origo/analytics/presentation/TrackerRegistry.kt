/*
 * Keeps one MelTrackerImpl per key derived from a MelConfig, so builds whose configs yield the
 * same key share a tracker.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import com.selbevia.origo.analytics.util.KeyGenerator
import com.selbevia.origo.analytics.error.AnalyticsError

internal class TrackerRegistry {

    companion object Factory {

        private val trackers: MutableMap<String, MelTrackerImpl> = mutableMapOf()

        /**
         * Synchronized on the companion, so lookup and insert happen atomically and concurrent
         * callers with one key get a single instance.
         */
        @Synchronized
        fun getOrCreate(context: Context, config: MelConfig, errorListener: ((AnalyticsError) -> Unit)?): MelTracker {
            val hash = KeyGenerator.createKey(config)
            return trackers[hash] ?: run {
                return MelTrackerImpl(context, config, errorListener).also {
                    trackers[hash] = it
                }
            }
        }
    }

}
