/*
 * Storage operations on the analytics event table: rows are read in batches of limit, counted, and
 * deleted by uuid, list or cutoff.
 */
package app.sds.data

import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity

/** DAO of the analytics event table. */
interface EntityRepository {
    suspend fun fetchBatch(limit: Int): List<MelSdsEntity>

    suspend fun count(): Int

    suspend fun deleteBefore(cutoff: Long)

    suspend fun remove(uuid: String)

    suspend fun deleteAll(uuids: List<String>)

    suspend fun insert(entity: MelSdsEntity)
}
