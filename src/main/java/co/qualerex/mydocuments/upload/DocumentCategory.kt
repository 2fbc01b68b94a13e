package co.qualerex.mydocuments.upload

/** The two documents a user keeps: insurance and photo ID. An enum, so it travels in navigation arguments. */
enum class DocumentCategory {
    INSURANCE,
    PHOTOID,
}
