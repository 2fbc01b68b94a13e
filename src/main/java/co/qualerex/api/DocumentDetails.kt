package co.qualerex.api

import java.time.OffsetDateTime

/** The "data" part of a document upload: its type, its file's form and its expiry date. */
data class DocumentDetails(
    val type: DocumentType?,
    val fileType: FileType,
    val expiryDate: OffsetDateTime,
)
