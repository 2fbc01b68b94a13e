/*
 * Validates tracker settings and turns them into a MelTracker. Callers construct it with the four
 * required values, optionally attach an error listener, then call build. On the first failing
 * check, build tells the listener and throws. Otherwise it asks TrackerRegistry for a shared
 * tracker, which reads settings back through the getters.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelEventTrackException

class MelConfig(
    private val context: Context,
    private val appId: String,
    private val apiKey: String,
    private val invitationCode: String
) {

    /**
     * Null until setErrorListener is called; in that case build skips the callback and only
     * throws.
     */
    private var errorListener: ((AnalyticsError) -> Unit)? = null
    private var batchLimit: Int =  20
    private var retryLimit: Int =  3
    /**
     * Milliseconds: 60 * 1000 = 60000, one minute.
     */
    private var batchSyncInterval: Long =  60L * 1000L
    private var storageLimit: Int =  100
    /**
     * Milliseconds: 31 * 2 = 62 days = 5,356,800,000 ms; the leading 31L makes the whole product
     * Long, so it cannot overflow Int.
     */
    private var storageTimeLimit: Long =  31L * 24 * 60 * 60 * 1000 * 2
    private var environment: MelBuildEnvironments =  MelBuildEnvironments.PROD

    /**
     * Returns this via apply so the call can be chained before build.
     */
    fun setErrorListener(listener: (AnalyticsError) -> Unit) = apply {
        this.errorListener = listener
    }

    @Throws(MelEventTrackException::class)
    fun build(): MelTracker {
        val validationError = validate()
        if (validationError != MelErrorCode.ALL_OK) {
            // The listener gets the enum name as the code, and the thrown exception carries the
            // same message.
            errorListener?.invoke(AnalyticsError(validationError.name, validationError.message))
            throw MelEventTrackException(validationError.message)
        }
        // If the registry already holds a tracker for this key, it returns that one and this
        // call's listener is not attached.
        return TrackerRegistry.getOrCreate(context, this, errorListener)
    }

    /**
     * Checks run in order and the first failure wins, so a blank appId together with a blank
     * apiKey reports only MEL_INVALID_APP_ID.
     */
    private fun validate(): MelErrorCode {
        if (appId.isBlank()) {
            return MelErrorCode.MEL_INVALID_APP_ID
        }
        if (apiKey.isBlank()) {
            return MelErrorCode.MEL_INVALID_API_KEY
        }
        if (invitationCode.isBlank()) {
            return MelErrorCode.MEL_INVALID_INVITATION_CODE
        }
        if (batchLimit <= 0 || batchLimit > 50) {
            return MelErrorCode.MEL_INVALID_BATCH_LIMIT
        }
        if (retryLimit < 0 || retryLimit > 5) {
            return MelErrorCode.MEL_INVALID_RETRY_LIMIT
        }
        // The allowed range is 1000 ms to 3,600,000 ms, one second to one hour.
        if (batchSyncInterval < 1000L || batchSyncInterval > 60 * 60 * 1000L) {
            return MelErrorCode.MEL_INVALID_BATCH_SYNC_INTERVAL
        }
        if (storageLimit <= 0 || storageLimit > 1000) {
            return MelErrorCode.MEL_INVALID_DATA_STORAGE_LIMIT
        }
        // The upper bound is 31 * 12 = 372 days in ms, so the 62-day default passes.
        if (storageTimeLimit < 1000L || storageTimeLimit > 31L * 24 * 60 * 60 * 1000 * 12) {
            return MelErrorCode.MEL_INVALID_DATA_STORAGE_TIME_LIMIT
        }
        return MelErrorCode.ALL_OK
    }

    fun getAppId(): String { return appId }
    fun getApiKey(): String { return apiKey }
    fun getInvitationCode(): String { return invitationCode }
    fun getBatchLimit(): Int { return batchLimit }
    fun getRetryLimit(): Int { return retryLimit }
    fun getBatchSyncInterval(): Long { return batchSyncInterval }
    fun getStorageLimit(): Int { return storageLimit }
    fun getStorageTimeLimit(): Long { return storageTimeLimit }
    fun getEnvironment(): MelBuildEnvironments { return environment }
    /**
     * Returns the same value as getEnvironment.
     */
    fun getEndpointConfig(): MelBuildEnvironments { return environment }

}
