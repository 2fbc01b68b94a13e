package co.qualerex.identity

import android.net.Uri
import java.time.Instant

/** A document to upload: the file at [uri], what it is, and the date it expires. */
data class DocumentUpload(
    val uri: Uri,
    val format: Format,
    val expiry: Instant,
) {
    sealed interface Format {
        object Insurance : Format

        sealed interface PhotoId : Format {
            object Passport : PhotoId

            object NationalId : PhotoId
        }
    }
}
