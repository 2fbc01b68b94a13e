package co.qualerex.identity

import java.time.Clock
import java.time.Instant

/**
 * One of the user's documents as the account lists it: its file on the backend, the file's form,
 * the date it expires and whether it has been approved yet.
 */
sealed class Latitude {
    /** The id of the document's file on the backend. */
    abstract val fileName: String
    abstract val fileType: FileType
    abstract val expiry: Instant
    abstract val approved: Boolean

    /** Not approved yet. */
    fun isPending(clock: Clock): Boolean = !approved && expiry.isAfter(clock.instant())

    /** Past its expiry date. */
    fun isComplete(clock: Clock): Boolean = !expiry.isAfter(clock.instant())

    enum class FileType { Pdf, Image }

    data class InsuranceRecord(
        override val fileName: String,
        override val fileType: FileType,
        override val expiry: Instant,
        override val approved: Boolean,
    ) : Latitude()

    data class PhotoIdRecord(
        override val fileName: String,
        override val fileType: FileType,
        override val expiry: Instant,
        override val approved: Boolean,
        val photoSide: PhotoSide,
    ) : Latitude() {
        enum class PhotoSide { Front, Back }
    }
}
