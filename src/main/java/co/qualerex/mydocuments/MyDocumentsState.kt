/*
 * Immutable snapshot of a document screen's data: optional photo ID and insurance records, flags
 * for submitting, deleted and uploaded outcomes, and an optional error wrapping an exception.
 */
package co.qualerex.mydocuments

import java.time.Instant

/**
 * Every field has a default, so MyDocumentsState() yields no data, all flags false and no error;
 * copy() changes single fields.
 */
data class MyDocumentsState(
    val data: DocumentData? = null,
    val isSubmitting: Boolean = false,
    val isDocumentDeleted: Boolean = false,
    val isDocumentUploaded: Boolean = false,
    val error: ErrorState? = null
) {
    /**
     * Either document may be null independently of the other.
     */
    data class DocumentData(
        val photoId: PhotoId?,
        val insurance: Insurance?,
    )

    data class Insurance(
        val id: String,
        val fileType: FileType,
        val expiry: Instant,
        val status: DocumentStatus?,
    )

    data class PhotoId(
        val id: String,
        val type: PhotoType,
        val expiry: Instant,
        val status: DocumentStatus?,
    ) {
        /**
         * Sealed with object members, so a when over these types is exhaustive without an else
         * branch.
         */
        sealed interface PhotoType {
            object Front : PhotoType
            object Back : PhotoType
        }
    }

    sealed interface FileType {
        object Pdf : FileType
        object Image : FileType
    }

    /**
     * Both records declare status nullable, so null is a third case besides Pending and Complete.
     */
    sealed interface DocumentStatus {
        object Pending : DocumentStatus
        object Complete : DocumentStatus
    }

    data class ErrorState(val exception: Exception)
}
