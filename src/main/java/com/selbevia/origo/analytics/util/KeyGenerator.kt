package com.selbevia.origo.analytics.util

import com.selbevia.origo.analytics.presentation.MelConfig
import java.security.MessageDigest
import org.json.JSONObject

/** Keys, ids, sizes and retry delays for the analytics pipeline. */
object KeyGenerator {
    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** One key per app id, API key, invitation code and environment. */
    @JvmStatic
    fun createKey(config: MelConfig): String =
        sha256(listOf(config.getAppId(), config.getApiKey(), config.getInvitationCode(), config.getEnvironment().name).joinToString("\n"))

    /** Seconds to wait before each retry: 1, 2, 4, ... */
    @JvmStatic
    fun backoffDelays(retries: Int): List<Number> = List(retries) { 1L shl it }

    /** Size of the event's JSON text in UTF-8 bytes. */
    @JvmStatic
    fun sizeOf(entry: JSONObject): Int = entry.toString().toByteArray(Charsets.UTF_8).size

    /** The sender id stored with an event: a hash of the raw id. */
    @JvmStatic
    fun deriveId(rawId: String): String = sha256(rawId)
}
