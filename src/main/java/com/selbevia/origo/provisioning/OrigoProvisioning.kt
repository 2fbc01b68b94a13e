package com.selbevia.origo.provisioning

/** Wallet endpoint provisioning. */
interface OrigoProvisioning {
    /** Why an endpoint set-up failed. */
    enum class SetupStatus {
        NETWORK_ERROR,
        UNKNOWN_ERROR,
        INTERNAL_SERVER_ERROR,
        INVALID_APPLICATION_ID,
        INVALID_ISSUANCE_TOKEN,
        ISSUANCE_TOKEN_EXPIRED,
        MULTIPLE_WALLET_NOT_SUPPORTED,
        UNSUPPORTED_REQUEST
    }
}
