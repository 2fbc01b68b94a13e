package batch

import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity

/** One batch read from the event store: its entities, their JSON array, and their ids. */
data class BatchResult(val entities: List<MelSdsEntity>, val payload: String, val eventIds: List<String>)
