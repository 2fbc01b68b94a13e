package co.qualerex.mydocuments.upload

import android.net.Uri

/**
 * Models the different document source.
 */
sealed interface UploadSource {

    /**
     * The initiated source is by uploading an image.
     */
    data class Image(val uri: Uri) : UploadSource

    /**
     * The initiated source is by uploading a pdf document.
     */
    data class Pdf(val name: String) : UploadSource
}
