/*
 * Carries what a document upload needs: the file's Uri and media type, its expiry date and an
 * optional document type.
 */
package app.api

import android.net.Uri
import co.qualerex.api.DocumentType
import java.time.OffsetDateTime
import okhttp3.MediaType

data class DocumentUpload(
    val documentUri: Uri,
    val mediaType: MediaType,
    val expiryDate: OffsetDateTime,
    val type: DocumentType?
)
