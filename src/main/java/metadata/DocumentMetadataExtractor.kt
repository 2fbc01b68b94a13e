package metadata

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** What a picked file is: its media type, size and name, as the content resolver (or the file name) tells. */
class DocumentMetadataExtractor(private val context: Context) {

    fun extractMetadata(uri: Uri): MediaType? =
        (context.contentResolver.getType(uri) ?: URLConnection.guessContentTypeFromName(uri.lastPathSegment))
            ?.toMediaTypeOrNull()

    fun getFileSize(uri: Uri, contentResolver: ContentResolver): Long =
        if (uri.scheme == ContentResolver.SCHEME_FILE) java.io.File(uri.path!!).length()
        else contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }?.takeIf { it >= 0 }
            ?: contentResolver.openInputStream(uri)?.use { it.skip(Long.MAX_VALUE) } ?: 0L

    /** The file's display name, or its last path segment. */
    fun extractPdfName(uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment
}
