/*
 * The single entry point for analytics storage. Event operations go to the entity batcher held by
 * CacheStorageHolder, and single string values go through the SDK's encrypted preferences.
 */
package com.selbevia.origo.analytics.data.sds.common

import app.sds.data.EntityBatcher
import batch.BatchResult
import com.selbevia.origo.api.sds.internal.EncryptedPrefsStore
import java.util.UUID
import org.json.JSONObject

/** The analytics store: events through the [EntityBatcher], single values in the SDK's encrypted prefs. */
internal object SdsStore {
    /**
     * A getter rather than a stored value, so each call uses whatever batcher CacheStorageHolder
     * holds at that moment.
     */
    private val batcher: EntityBatcher get() = CacheStorageHolder.entityBatcher

    /**
     * Each insert gets a fresh random UUID as its id.
     */
    suspend fun insertEvent(eventName: String, payload: JSONObject, timestamp: Long, senderId: String) =
        batcher.insertEntity(UUID.randomUUID().toString(), payload, timestamp, senderId)

    suspend fun countEvents(): Int = batcher.count()

    suspend fun fetchBatch(limit: Int): BatchResult = batcher.buildBatch(limit)

    suspend fun deleteEvents(uuids: List<String>) = batcher.deleteEntries(uuids)

    /**
     * Empty text read back becomes null, so an empty stored value reads the same as no value.
     */
    fun readValue(key: String): String? = EncryptedPrefsStore.getString(key, "")?.ifEmpty { null }

    fun writeValue(key: String, value: String?) = EncryptedPrefsStore.putString(key, value)
}
