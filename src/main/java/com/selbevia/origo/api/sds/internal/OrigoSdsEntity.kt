package com.selbevia.origo.api.sds.internal

/** One row of the SDS table: id (primary key), key and value. */
data class OrigoSdsEntity(val id: Long, val key: String, val value: String)
