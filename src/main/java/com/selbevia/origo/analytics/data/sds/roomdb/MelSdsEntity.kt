package com.selbevia.origo.analytics.data.sds.roomdb

/** One stored analytics event: id, encrypted JSON, time stored, sender. */
data class MelSdsEntity(val uuid: String, val encryptedPayload: String, val timestamp: Long, val senderId: String)
