package com.selbevia.origo.analytics.data.sds.common

/** Why reading or writing a secured event failed. */
enum class MelSecuredStorageErrorCode {
    ENCRYPTION_FAILED,
    DECRYPTION_FAILED
}
