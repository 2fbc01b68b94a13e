/*
 * Feeds tracked analytics events into a stored, batched pipeline. start must run first: it
 * installs the shared entity batcher, creates the sync manager, prunes old events and watches the
 * invitation-code registration. After that, recordLog and storeAttributes set the user id and
 * attributes that each later trackEvent stamps onto the event it builds for the sync manager.
 */
package events

import android.content.Context
import app.analytics.repository.RemoteAnalyticsRepository
import app.analytics.EventTracker
import app.crypto.Result
import app.sds.data.EntityBatcher
import com.selbevia.origo.analytics.data.sds.common.CacheStorageHolder
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import com.selbevia.origo.analytics.devicestrings.AnalyticsSyncManager
import com.selbevia.origo.analytics.devicestrings.EventBuilder
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.presentation.MelConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tasks.AnalyticsRepository

/**
 * The analytics pipeline: opens the event store, registers the invitation code, drops events
 * older than the storage time limit, then builds, stores and batches each tracked event.
 */
internal class DefaultEventTracker(
    private val context: Context,
    private val config: MelConfig,
    private val errorListener: ((AnalyticsError) -> Unit)?,
    dispatcher: CoroutineDispatcher
) : EventTracker {
    private val repository = AnalyticsRepository(dispatcher)
    /**
     * Set only in start, so calling trackEvent before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var syncManager: AnalyticsSyncManager
    private var userId = ""
    private var attributes: Map<String, Any> = emptyMap()

    override fun start() {
        CacheStorageHolder.entityBatcher = EntityBatcher(MelSdsDatabase.getInstance(context).getDao())
        syncManager = AnalyticsSyncManager(context, config, repository, errorListener)
        val scope = repository.scope()
        scope.launch {
            // The cutoff is now minus the storage time limit. At a now of 1,000,000 ms and a limit
            // of 400,000 ms, events older than 600,000 ms are dropped.
            CacheStorageHolder.DelayedLauncher(System.currentTimeMillis() - config.getStorageTimeLimit()).start(this)
        }
        // Only error results reach errorListener, and none do when no listener was given.
        RemoteAnalyticsRepository(config).observeRegistration(config.getInvitationCode())
            .onEach { if (it is Result.ErrorResult<*>) errorListener?.invoke(it.getError()) }
            .launchIn(scope)
    }

    override fun recordLog(userId: String) {
        this.userId = userId
    }

    override fun storeAttributes(properties: Map<String, Any>) {
        attributes = properties
    }

    override fun trackEvent(eventName: String, properties: Map<String, Any>?, flush: Boolean) {
        val timestamp = System.currentTimeMillis()
        // Per-call properties override stored attributes on a shared key, so {a=1} plus {a=2}
        // gives a=2. Null properties leave only the attributes.
        val event = EventBuilder.buildEvent(context, eventName, attributes + properties.orEmpty(), userId, timestamp, flush)
        syncManager.trackEvent(eventName, event, timestamp)
        if (flush) syncManager.clearStorage()
    }
}
