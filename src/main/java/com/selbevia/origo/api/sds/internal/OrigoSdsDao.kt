/*
 * Suspend-function contract for the SDS rows: bulk insert, plus lookups and deletions keyed by
 * text alone or by number and text.
 */
package com.selbevia.origo.api.sds.internal

/** The SDS table's DAO, implemented by [OrigoSdsDaoImpl]. */
interface OrigoSdsDao {
    suspend fun insertAll(vararg entities: OrigoSdsEntity)

    suspend fun queryByText(text: String): List<String>

    suspend fun deleteByText(text: String)

    suspend fun queryByNumberAndText(number: Int, text: String): List<String>

    suspend fun deleteByNumberAndText(number: Int, text: String)
}
