package co.qualerex.api

/** The kind of photo ID a document is; insurance documents have none. */
enum class DocumentType {
    PASSPORT,
    NATIONAL_ID,
}
